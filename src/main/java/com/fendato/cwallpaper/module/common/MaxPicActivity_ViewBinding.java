/*
 * Fills the image and toolbar fields of MaxPicActivity from the given root view, and clears them
 * on unbind. The constructor fails through Utils.findRequiredViewAsType if either id is missing or
 * has the wrong type. A second unbind throws IllegalStateException because target is already null.
 */
package com.fendato.cwallpaper.module.common;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.widget.MatchShortestEdgeImageView;

public class MaxPicActivity_ViewBinding<T extends MaxPicActivity> implements Unbinder {
  protected T target;

  @UiThread
  public MaxPicActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", MatchShortestEdgeImageView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.toolbar = null;
  }
}
