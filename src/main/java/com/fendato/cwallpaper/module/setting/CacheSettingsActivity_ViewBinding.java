/*
 * Connects CacheSettingsActivity's annotated fields and click handler to the views inside a given
 * root view, and undoes that connection on unbind. The constructor looks up each required view and
 * stores it in the target's field. Clicks on the back, limit and clear views are routed through
 * debouncing listeners to onViewClicked. The size labels and the switch are only stored, with no
 * listener. unbind nulls the view fields, detaches the listeners and clears target, so a second
 * call throws IllegalStateException.
 */
package com.fendato.cwallpaper.module.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fendato.cwallpaper.R;

public class CacheSettingsActivity_ViewBinding<T extends CacheSettingsActivity> implements Unbinder {
    protected T target;

    /**
     * Kept here so unbind can still detach the listener after the target's field has been nulled.
     */
    private View ivBackView;

    private View layoutCacheView;

    private View layoutCacheClearView;

    @UiThread
    public CacheSettingsActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is absent. The description string names the field
        // and method in that error.
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
        target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
        ivBackView = view;
        // The debouncing listener collapses rapid repeated clicks into one call to onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_cache, "field 'layoutCache' and method 'onViewClicked'");
        target.layoutCache = Utils.castView(view, R.id.layout_cache, "field 'layoutCache'", LinearLayout.class);
        layoutCacheView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_cache_clear, "field 'layoutCacheClear' and method 'onViewClicked'");
        target.layoutCacheClear = Utils.castView(view, R.id.layout_cache_clear, "field 'layoutCacheClear'", LinearLayout.class);
        layoutCacheClearView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        // Display-only views: they are looked up and cast, with no click handling.
        target.tvPictureCacheSize = Utils.findRequiredViewAsType(source, R.id.tv_picture_cache_size, "field 'tvPictureCacheSize'", TextView.class);
        target.scAutoClear = Utils.findRequiredViewAsType(source, R.id.sc_auto_clear, "field 'scAutoClear'", Switch.class);
        target.tvCacheSize = Utils.findRequiredViewAsType(source, R.id.tv_cache_size, "field 'tvCacheSize'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // Guards against unbinding twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.ivBack = null;
        target.layoutCache = null;
        target.layoutCacheClear = null;
        target.tvPictureCacheSize = null;
        target.scAutoClear = null;
        target.tvCacheSize = null;

        // Listeners are removed through the saved references, because the target's matching fields
        // were nulled just above.
        ivBackView.setOnClickListener(null);
        ivBackView = null;
        layoutCacheView.setOnClickListener(null);
        layoutCacheView = null;
        layoutCacheClearView.setOnClickListener(null);
        layoutCacheClearView = null;

        this.target = null;
    }
}
