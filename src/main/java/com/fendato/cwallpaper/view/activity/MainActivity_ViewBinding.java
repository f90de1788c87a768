/*
 * Connects MainActivity's bound fields to views inside a given root view and wires the fab's
 * click. The constructor looks up each id, casts it to the field's type and assigns it. The fab
 * also gets a click listener that calls target.onClick, and that view is kept in fabView. unbind
 * undoes this: it clears every field, removes the fab listener and drops the target, so the
 * binding is not usable afterwards.
 */
package com.fendato.cwallpaper.view.activity;

import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.widget.RevealBackgroundView;
import com.fendato.cwallpaper.widget.EasyRecyclerView.EasyRecyclerView;

public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
  protected T target;

  /**
   * Kept separately because unbind nulls target.mFabMain but still has to detach the listener from
   * this view.
   */
  private View fabView;

  @UiThread
  public MainActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or of another type, naming the field in the message,
    // so a broken layout fails here rather than as a later null.
    target.mToolbarMain = Utils.findRequiredViewAsType(source, R.id.toolbar_main, "field 'mToolbarMain'", Toolbar.class);
    target.mTabsMain = Utils.findRequiredViewAsType(source, R.id.tabs_main, "field 'mTabsMain'", TabLayout.class);
    target.mViewpagerMain = Utils.findRequiredViewAsType(source, R.id.viewpager_main, "field 'mViewpagerMain'", ViewPager.class);
    target.mCoordinatorlayoutMain = Utils.findRequiredViewAsType(source, R.id.coordinatorlayout_main, "field 'mCoordinatorlayoutMain'", CoordinatorLayout.class);
    target.mDrawerlayout = Utils.findRequiredViewAsType(source, R.id.drawerlayout, "field 'mDrawerlayout'", DrawerLayout.class);
    target.mAppbarlayoutMain = Utils.findRequiredViewAsType(source, R.id.appbarlayout_main, "field 'mAppbarlayoutMain'", AppBarLayout.class);
    target.mListNavMenu = Utils.findRequiredViewAsType(source, R.id.list_nav_menu, "field 'mListNavMenu'", EasyRecyclerView.class);
    View view;
    // The fab is looked up once, without a type, because the same view serves both the field and
    // the click. The description names both for the error message.
    view = Utils.findRequiredView(source, R.id.fab_main, "field 'mFabMain' and method 'onClick'");
    target.mFabMain = Utils.castView(view, R.id.fab_main, "field 'mFabMain'", FloatingActionButton.class);
    fabView = view;
    // The debouncing listener filters rapid repeat taps, so one burst of clicks leads to a single
    // target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });

    target.vRevealBackground = Utils.findRequiredViewAsType(source, R.id.vRevealBackground, "field 'vRevealBackground'", RevealBackgroundView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;

    target.mToolbarMain = null;
    target.mTabsMain = null;
    target.mViewpagerMain = null;
    target.mCoordinatorlayoutMain = null;
    target.mDrawerlayout = null;
    target.mAppbarlayoutMain = null;
    target.mListNavMenu = null;
    target.mFabMain = null;
    target.vRevealBackground = null;

    // Detaching the listener stops the view from calling back into the activity after the fields
    // are gone.
    fabView.setOnClickListener(null);
    fabView = null;

    this.target = null;
  }
}
