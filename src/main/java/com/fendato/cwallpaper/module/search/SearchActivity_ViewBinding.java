/*
 * Binds SearchActivity's toolbar field to the R.id.toolbar view found in the source view, and
 * unbind clears it again. Each binding can be unbound once; a second call throws
 * IllegalStateException.
 */
package com.fendato.cwallpaper.module.search;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fendato.cwallpaper.R;

public class SearchActivity_ViewBinding<T extends SearchActivity> implements Unbinder {
  protected T activity;

  @UiThread
  public SearchActivity_ViewBinding(T activity, View source) {
    this.activity = activity;

    activity.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    T activity = this.activity;
    // A null activity means unbind has already run.
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");

    activity.toolbar = null;

    this.activity = null;
  }
}
