/*
 * Connects ClassificationDetailActivity's five annotated fields to views looked up by id in the
 * source view, and clears them again on unbind. findRequiredViewAsType throws when a view is
 * missing or has the wrong type, naming the field in the message. unbind can succeed only once,
 * because it nulls the target.
 */
package com.fendato.cwallpaper.module.search;

import android.support.annotation.UiThread;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fendato.cwallpaper.R;

public class ClassificationDetailActivity_ViewBinding<T extends ClassificationDetailActivity> implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  protected T target;

  @UiThread
  public ClassificationDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.ivClassCover = Utils.findRequiredViewAsType(source, R.id.iv_class_cover, "field 'ivClassCover'", ImageView.class);
    target.tvClassName = Utils.findRequiredViewAsType(source, R.id.tv_class_name, "field 'tvClassName'", TextView.class);
    target.tvClassPicCount = Utils.findRequiredViewAsType(source, R.id.tv_class_pic_count, "field 'tvClassPicCount'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarLayout = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'toolbarLayout'", CollapsingToolbarLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A repeated unbind fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivClassCover = null;
    target.tvClassName = null;
    target.tvClassPicCount = null;
    target.toolbar = null;
    target.toolbarLayout = null;

    // Dropping the reference lets the activity be collected after unbinding.
    this.target = null;
  }
}
