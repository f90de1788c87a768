/*
 * Binds and releases the activity's toolbar, tab bar and view pager by view id. The constructor
 * looks up each required view with its expected type and assigns it to the target's matching
 * field. Unbind clears those fields and the stored target, and calling unbind a second time
 * throws.
 */
package com.fendato.cwallpaper.module.account;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fendato.cwallpaper.R;

public class SubListActivity_ViewBinding<T extends SubListActivity> implements Unbinder {
  protected T target;

  @UiThread
  public SubListActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tabUser = Utils.findRequiredViewAsType(source, R.id.tabs_user, "field 'tabUser'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager_user, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run, so a repeated call fails loudly instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.tabUser = null;
    target.mViewPager = null;

    this.target = null;
  }
}
