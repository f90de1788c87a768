/*
 * Base for list screens, typed by presenter T and item type M, that report each activity start to
 * the push service and read their list settings from the shared Constant configuration.
 */
package com.fendato.cwallpaper.view;

import android.os.Bundle;
import android.view.View;

import com.fendato.cwallpaper.config.Constant;
import com.fendato.cwallpaper.presenter.BaseListActivityPresenter;
import com.fendato.cwallpaper.app.base.list.ListActivity;
import com.fendato.cwallpaper.app.base.list.ListConfig;
import com.umeng.message.PushAgent;

/**
 * Activity基类
 *
 */

public abstract class BaseListActivity<T extends BaseListActivityPresenter, M> extends ListActivity<T, M> implements View.OnClickListener {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The push report follows super.onCreate so the activity is fully set up first.
    super.onCreate(savedInstanceState);
    //友盟推送统计应用启动
    PushAgent.getInstance(this).onAppStart();
  }

  @Override public ListConfig getConfig() {
    return Constant.getListConfig();
  }
}
