/*
 * Binds MessageActivity's toolbar, tab layout and pager fields by id from the given root view, and
 * fails if a view is missing or of the wrong type. unbind clears those fields and the target
 * reference, so a second unbind throws.
 */
package com.fendato.cwallpaper.module.message;

import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fendato.cwallpaper.R;

public class MessageActivity_ViewBinding<T extends MessageActivity> implements Unbinder {
    protected T target;

    @UiThread
    public MessageActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.tabMessage = Utils.findRequiredViewAsType(source, R.id.tabs_message, "field 'tabMessage'", TabLayout.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager_message, "field 'mViewPager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A null target means unbind already ran once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.toolbar = null;
        target.tabMessage = null;
        target.mViewPager = null;

        this.target = null;
    }
}
