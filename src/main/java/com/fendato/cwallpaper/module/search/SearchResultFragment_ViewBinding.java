/*
 * Binds SearchResultFragment's tab strip and pager fields to the tabs_recommend and viewpager
 * views in the source view, and fails if either view is missing or of another type. unbind sets
 * both fields and the stored fragment to null. A second unbind call throws IllegalStateException.
 */
package com.fendato.cwallpaper.module.search;

import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fendato.cwallpaper.R;

public class SearchResultFragment_ViewBinding<T extends SearchResultFragment> implements Unbinder {
  protected T fragment;

  @UiThread
  public SearchResultFragment_ViewBinding(T fragment, View source) {
    this.fragment = fragment;

    fragment.mTabsRecommend = Utils.findRequiredViewAsType(source, R.id.tabs_recommend, "field 'mTabsRecommend'", TabLayout.class);
    fragment.mViewpagerHome = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewpagerHome'", ViewPager.class);
  }

  @Override
  public void unbind() {
    T fragment = this.fragment;
    // A null fragment means unbind has already run.
    if (fragment == null) throw new IllegalStateException("Bindings already cleared.");

    fragment.mTabsRecommend = null;
    fragment.mViewpagerHome = null;

    this.fragment = null;
  }
}
