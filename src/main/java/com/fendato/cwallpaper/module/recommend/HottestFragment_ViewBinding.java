/*
 * Connects HottestFragment's view fields to the views in its inflated layout and clears them
 * again. The constructor looks up each required view by id, checks its type, and assigns it to the
 * matching field. unbind sets every one of those fields to null and drops the target, so the
 * fragment no longer refers to the old views.
 */
package com.fendato.cwallpaper.module.recommend;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fendato.cwallpaper.R;

/**
 * Keeps the bound fragment until unbind is called, which means only one unbind per binding.
 */
public class HottestFragment_ViewBinding<T extends HottestFragment> implements Unbinder {
  protected T target;

  /**
   * findRequiredViewAsType fails with an exception naming the field if a view is missing or has
   * the wrong type, so the layout must contain all twelve ids.
   */
  @UiThread
  public HottestFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.hottestPicThree = Utils.findRequiredViewAsType(source, R.id.hottest_pic_three, "field 'hottestPicThree'", ImageView.class);
    target.hottestPicTwo = Utils.findRequiredViewAsType(source, R.id.hottest_pic_two, "field 'hottestPicTwo'", ImageView.class);
    target.hottestPicOne = Utils.findRequiredViewAsType(source, R.id.hottest_pic_one, "field 'hottestPicOne'", ImageView.class);
    target.hottestPicFive = Utils.findRequiredViewAsType(source, R.id.hottest_pic_five, "field 'hottestPicFive'", ImageView.class);
    target.hottestPicFour = Utils.findRequiredViewAsType(source, R.id.hottest_pic_four, "field 'hottestPicFour'", ImageView.class);
    target.tvHottestWeek = Utils.findRequiredViewAsType(source, R.id.tv_hottest_week, "field 'tvHottestWeek'", TextView.class);
    target.layoutHottestWeek = Utils.findRequiredViewAsType(source, R.id.layout_hottest_week, "field 'layoutHottestWeek'", RelativeLayout.class);
    target.hottestPicSix = Utils.findRequiredViewAsType(source, R.id.hottest_pic_six, "field 'hottestPicSix'", ImageView.class);
    target.hottestPicSeven = Utils.findRequiredViewAsType(source, R.id.hottest_pic_seven, "field 'hottestPicSeven'", ImageView.class);
    target.hottestPicEight = Utils.findRequiredViewAsType(source, R.id.hottest_pic_eight, "field 'hottestPicEight'", ImageView.class);
    target.scrollview = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'scrollview'", NestedScrollView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws IllegalStateException, because target is already null after the
    // first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.hottestPicThree = null;
    target.hottestPicTwo = null;
    target.hottestPicOne = null;
    target.hottestPicFive = null;
    target.hottestPicFour = null;
    target.tvHottestWeek = null;
    target.layoutHottestWeek = null;
    target.hottestPicSix = null;
    target.hottestPicSeven = null;
    target.hottestPicEight = null;
    target.scrollview = null;
    target.refreshLayout = null;

    // Dropping the target here is what makes any later unbind call fail.
    this.target = null;
  }
}
