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
        target.toolbar = Utils.a(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.tvTitle = Utils.a(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvDetail = Utils.a(source, R.id.tv_detail, "field 'tvDetail'", TextView.class);
        target.itemPicker = Utils.a(source, R.id.item_picker, "field 'itemPicker'", DiscreteScrollView.class);
    }
}
