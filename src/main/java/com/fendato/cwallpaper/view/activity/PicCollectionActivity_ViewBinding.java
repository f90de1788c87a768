/*
 * Connects PicCollectionActivity's five view fields to views in a layout and later clears them.
 * The constructor looks up each id in source, failing if a view is missing or has the wrong type,
 * and writes it into the target's package-visible fields. unbind nulls the same fields and drops
 * the target, so a second unbind throws.
 */
package com.fendato.cwallpaper.view.activity;

import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fendato.cwallpaper.R;

public class PicCollectionActivity_ViewBinding<T extends PicCollectionActivity> implements Unbinder {
  /**
   * Holds the activity until unbind; null afterwards marks the binding as already cleared.
   */
  protected T target;

  @UiThread
  public PicCollectionActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the quoted field, when the id is absent from source or
    // the view cannot be cast to the given class.
    target.mIvTopCollection = Utils.findRequiredViewAsType(source, R.id.iv_top_collection, "field 'mIvTopCollection'", ImageView.class);
    target.mToolbarCollection = Utils.findRequiredViewAsType(source, R.id.toolbar_collection, "field 'mToolbarCollection'", Toolbar.class);
    target.mCollapsingToolbarLayoutCollection = Utils.findRequiredViewAsType(source, R.id.collapsingToolbarLayout_collection, "field 'mCollapsingToolbarLayoutCollection'", CollapsingToolbarLayout.class);
    target.mAppbarlayoutCollection = Utils.findRequiredViewAsType(source, R.id.appbarlayout_collection, "field 'mAppbarlayoutCollection'", AppBarLayout.class);
    target.mCoordinatorlayoutCollection = Utils.findRequiredViewAsType(source, R.id.coordinatorlayout_collection, "field 'mCoordinatorlayoutCollection'", CoordinatorLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and fails here instead of touching the activity
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvTopCollection = null;
    target.mToolbarCollection = null;
    target.mCollapsingToolbarLayoutCollection = null;
    target.mAppbarlayoutCollection = null;
    target.mCoordinatorlayoutCollection = null;

    // Clearing target last is what lets the check above detect a repeat call.
    this.target = null;
  }
}
