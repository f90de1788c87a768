/*
 * Binds TalkListActivity's toolbar field to the view with id toolbar inside source, and fails at
 * construction if that view is missing or is not a Toolbar. unbind() clears both the field and the
 * stored target, and a second call throws IllegalStateException.
 */
package com.fendato.cwallpaper.module.comment;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fendato.cwallpaper.R;

/**
 * 评论界面链接
 */

public class TalkListActivity_ViewBinding<T extends TalkListActivity> implements Unbinder {
    protected T target;

    @UiThread
    public TalkListActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.toolbar = null;
        this.target = null;
    }
}
