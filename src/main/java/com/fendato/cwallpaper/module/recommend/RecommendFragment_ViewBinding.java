/*
 * Finds the tab layout, view pager and toolbar by id in the inflated view and assigns them to the
 * fragment's fields. Utils.findRequiredViewAsType throws if an id is missing or the view has
 * another type. unbind nulls those fields and drops the target, so a second unbind throws
 * IllegalStateException.
 */
package com.fendato.cwallpaper.module.recommend;

import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fendato.cwallpaper.R;

public class RecommendFragment_ViewBinding<T extends RecommendFragment> implements Unbinder {
    protected T target;

    @UiThread public RecommendFragment_ViewBinding(T target, View source) {
        this.target = target;
        target.mTabsRecommend = Utils.findRequiredViewAsType(source, R.id.tabs_recommend, "field 'mTabsRecommend'",
            TabLayout.class);
        target.mViewpagerHome = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewpagerHome'", ViewPager.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTabsRecommend = null;
        target.mViewpagerHome = null;
        target.toolbar = null;

        this.target = null;
    }
}
