/*
 * Connects ShareAlbumCardActivity's view fields to the views under a given root and routes clicks
 * on the cancel and next buttons to its onViewClicked. The constructor looks up every view by id
 * and throws if one is missing or has the wrong class. It keeps the two clickable views so that
 * unbind can detach their listeners. unbind clears every field and the target, and it may run only
 * once.
 */
package com.fendato.cwallpaper.module.common;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.widget.AvatarView;

public class ShareAlbumCardActivity_ViewBinding<T extends ShareAlbumCardActivity> implements Unbinder {
    /**
     * The bound activity; unbind sets it to null, and that is how a second unbind is detected.
     */
    protected T target;

    /**
     * Kept only so unbind can remove the listener attached in the constructor.
     */
    private View cancelView;
    private View nextView;

    @UiThread
    public ShareAlbumCardActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent under source or the view is not of the given
        // class; the quoted text names the field in that error.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.ivBookCover = Utils.findRequiredViewAsType(source, R.id.iv_book_cover, "field 'ivBookCover'", ImageView.class);
        target.tvBookTitle = Utils.findRequiredViewAsType(source, R.id.tv_book_title, "field 'tvBookTitle'", TextView.class);
        target.tvBookDetail = Utils.findRequiredViewAsType(source, R.id.tv_book_detail, "field 'tvBookDetail'", TextView.class);
        target.avUserFigure = Utils.findRequiredViewAsType(source, R.id.av_user_figure, "field 'avUserFigure'", AvatarView.class);
        target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
        // line is bound as a plain View, so no class check is made for it.
        target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
        target.logoText = Utils.findRequiredViewAsType(source, R.id.logo_text, "field 'logoText'", ImageView.class);
        target.logoTextOne = Utils.findRequiredViewAsType(source, R.id.logo_text_one, "field 'logoTextOne'", ImageView.class);
        target.shareRelativeLayout = Utils.findRequiredViewAsType(source, R.id.share_relative_layout, "field 'shareRelativeLayout'", RelativeLayout.class);

        View view;
        // One lookup serves both the field and the click source, so the description names the
        // method as well as the field.
        view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onViewClicked'");
        target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
        cancelView = view;
        // DebouncingOnClickListener ignores rapid repeat clicks, and the anonymous class captures
        // target to call onViewClicked.
        cancelView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Same pattern for next, whose click opens the share sheet.
        view = Utils.findRequiredView(source, R.id.tv_next, "field 'tvNext' and method 'onViewClicked'");
        target.tvNext = Utils.castView(view, R.id.tv_next, "field 'tvNext'", TextView.class);
        nextView = view;
        nextView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second call finds target null and throws instead of clearing fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling the fields lets the activity drop its view references.
        target.toolbar = null;
        target.ivBookCover = null;
        target.tvBookTitle = null;
        target.tvBookDetail = null;
        target.avUserFigure = null;
        target.tvUserName = null;
        target.line = null;
        target.logoText = null;
        target.logoTextOne = null;
        target.shareRelativeLayout = null;
        target.tvCancel = null;
        target.tvNext = null;

        // Listeners are removed before the views are released, because each anonymous listener
        // holds the activity through the captured target.
        cancelView.setOnClickListener(null);
        cancelView = null;
        nextView.setOnClickListener(null);
        nextView = null;

        // Marks the binding as cleared for the check at the top of unbind.
        this.target = null;
    }
}
