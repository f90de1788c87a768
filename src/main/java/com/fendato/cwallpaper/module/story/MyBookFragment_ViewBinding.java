/*
 * Looks up each view the fragment annotates, by id, and stores it in the fragment's field, failing
 * when a view is absent or has the wrong type. unbind clears those same fields and then the held
 * target, so a second call throws.
 */
package com.fendato.cwallpaper.module.story;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fendato.cwallpaper.R;

public class MyBookFragment_ViewBinding<T extends MyBookFragment> implements Unbinder {
  protected T target;

  @UiThread
  public MyBookFragment_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted description goes into the exception thrown when the id is missing or the view
    // cannot be cast.
    target.mTabsRecommend = Utils.findRequiredViewAsType(source, R.id.tabs_recommend, "field 'mTabsRecommend'", TabLayout.class);
    target.mViewpagerBook = Utils.findRequiredViewAsType(source, R.id.viewpager_book, "field 'mViewpagerBook'", ViewPager.class);
    target.fabCreateBook = Utils.findRequiredViewAsType(source, R.id.fab_create_book, "field 'fabCreateBook'", FloatingActionButton.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran; calling it twice is rejected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTabsRecommend = null;
    target.mViewpagerBook = null;
    target.fabCreateBook = null;
    target.toolbar = null;

    // Clearing the target last lets the guard above detect a repeated call.
    this.target = null;
  }
}
