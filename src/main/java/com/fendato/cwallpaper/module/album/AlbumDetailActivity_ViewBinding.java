/*
 * Connects AlbumDetailActivity's view fields to views in the source hierarchy, and sends clicks on
 * six views to its onViewClicked. Every lookup is required, so a missing id or a wrong view type
 * fails with an exception naming the field or method. The six clickable views are kept in their
 * own fields so unbind can detach their listeners; it then nulls every bound field and the target,
 * and a second unbind throws IllegalStateException.
 */
package com.fendato.cwallpaper.module.album;

import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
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

public class AlbumDetailActivity_ViewBinding<T extends AlbumDetailActivity> implements Unbinder {
    /**
     * Set to null by unbind, which is how a repeated unbind is detected.
     */
    protected T target;

    /**
     * The clickable views are kept here, including three with no activity field, so unbind can
     * remove their listeners.
     */
    private View viewFollow;
    private View viewLike;
    private View viewShare;
    private View viewMore;
    private View viewCommonUser;
    private View viewComment;

    @UiThread
    public AlbumDetailActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.toolbarLayout = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'toolbarLayout'", CollapsingToolbarLayout.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.tvAlbumTitle = Utils.findRequiredViewAsType(source, R.id.tv_album_title, "field 'tvAlbumTitle'", TextView.class);
        target.tvAlbumDetail = Utils.findRequiredViewAsType(source, R.id.tv_album_detail, "field 'tvAlbumDetail'", TextView.class);
        target.tvData = Utils.findRequiredViewAsType(source, R.id.tv_data, "field 'tvData'", TextView.class);
        target.avUserFigure = Utils.findRequiredViewAsType(source, R.id.av_user_figure, "field 'avUserFigure'", AvatarView.class);
        target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
        target.tvPublishTime = Utils.findRequiredViewAsType(source, R.id.tv_publish_time, "field 'tvPublishTime'", TextView.class);
        // tv_follow is looked up once and used twice, as the tvFollow field and as a click source,
        // so the error text names both uses.
        view = Utils.findRequiredView(source, R.id.tv_follow, "field 'tvFollow' and method 'onViewClicked'");
        target.tvFollow = Utils.castView(view, R.id.tv_follow, "field 'tvFollow'", TextView.class);
        viewFollow = view;
        // Butter Knife's DebouncingOnClickListener ignores rapid repeat clicks and forwards the
        // rest with the clicked view, which lets onViewClicked switch on its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_like, "field 'ivLike' and method 'onViewClicked'");
        target.ivLike = Utils.castView(view, R.id.iv_like, "field 'ivLike'", ImageView.class);
        viewLike = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.avUserFigureSmall = Utils.findRequiredViewAsType(source, R.id.av_user_figure_small, "field 'avUserFigureSmall'", AvatarView.class);
        target.tvUserNameSmall = Utils.findRequiredViewAsType(source, R.id.tv_user_name_small, "field 'tvUserNameSmall'", TextView.class);
        target.profileLayout = Utils.findRequiredViewAsType(source, R.id.profile_layout, "field 'profileLayout'", RelativeLayout.class);
        target.appbarlayoutAlbum = Utils.findRequiredViewAsType(source, R.id.appbarlayout_album, "field 'appbarlayoutAlbum'", AppBarLayout.class);
        view = Utils.findRequiredView(source, R.id.iv_share, "field 'ivShare' and method 'onViewClicked'");
        target.ivShare = Utils.castView(view, R.id.iv_share, "field 'ivShare'", ImageView.class);
        viewShare = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        // iv_more, layout_common_user and iv_comment get only a listener; the activity declares no
        // field for them.
        view = Utils.findRequiredView(source, R.id.iv_more, "method 'onViewClicked'");
        viewMore = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_common_user, "method 'onViewClicked'");
        viewCommonUser = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_comment, "method 'onViewClicked'");
        viewComment = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Guards against a second unbind, since the listener fields below would already be null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        target.toolbarLayout = null;
        target.toolbar = null;
        target.tvAlbumTitle = null;
        target.tvAlbumDetail = null;
        target.tvData = null;
        target.avUserFigure = null;
        target.tvUserName = null;
        target.tvPublishTime = null;
        target.tvFollow = null;
        target.ivLike = null;
        target.avUserFigureSmall = null;
        target.tvUserNameSmall = null;
        target.profileLayout = null;
        target.appbarlayoutAlbum = null;
        target.ivShare = null;

        // Removing each listener drops the view's reference to the target before the view fields
        // are cleared.
        viewFollow.setOnClickListener(null);
        viewFollow = null;
        viewLike.setOnClickListener(null);
        viewLike = null;
        viewShare.setOnClickListener(null);
        viewShare = null;
        viewMore.setOnClickListener(null);
        viewMore = null;
        viewCommonUser.setOnClickListener(null);
        viewCommonUser = null;
        viewComment.setOnClickListener(null);
        viewComment = null;

        this.target = null;
    }
}
