/*
 * Wires the four view fields of DayRecommendActivity for ButterKnife. The constructor looks up
 * each id in the source view and assigns it, and unbind sets the same fields back to null.
 */
package com.fendato.cwallpaper.module.recommend;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fendato.cwallpaper.R;
import com.yarolegovich.discretescrollview.DiscreteScrollView;

public class DayRecommendActivity_ViewBinding<T extends DayRecommendActivity> implements Unbinder {

    protected T target;

    @UiThread
    public DayRecommendActivity_ViewBinding(T target, View source) {
        this.target = target;
        // findRequiredViewAsType throws if the id is missing from the layout or the view has
        // another type; the quoted field name goes into that error message.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvDetail = Utils.findRequiredViewAsType(source, R.id.tv_detail, "field 'tvDetail'", TextView.class);
        target.itemPicker = Utils.findRequiredViewAsType(source, R.id.item_picker, "field 'itemPicker'", DiscreteScrollView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and throws, because the first call cleared it
        // at the end.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.toolbar = null;
        target.tvTitle = null;
        target.tvDetail = null;
        target.itemPicker = null;

        this.target = null;
    }
}
