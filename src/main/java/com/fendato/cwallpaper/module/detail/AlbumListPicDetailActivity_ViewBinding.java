/*
 * Connects the views of a picture detail layout to fields on a target activity, and sends clicks
 * on eleven of those views to the target's single onViewClicked(View) method. The constructor
 * looks up each required view by id in source. It casts the view where a typed field exists,
 * stores it on the target, and keeps each view that gets a click listener in a private field of
 * its own. unbind() reverses this: it nulls the target's view fields, detaches every listener and
 * drops the target. It may run only once per binding, because a second call throws
 * IllegalStateException.
 */
package com.fendato.cwallpaper.module.detail;

import android.support.annotation.UiThread;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.widget.AvatarView;
import com.fendato.cwallpaper.widget.FadingTextView;
import com.fendato.cwallpaper.widget.PinchImageViewPager;

public class AlbumListPicDetailActivity_ViewBinding<T extends AlbumListPicDetailActivity> implements Unbinder {
    /**
     * The bound activity, held until unbind(). Setting it to null marks the bindings as cleared,
     * and unbind() checks that before doing any work.
     */
    protected T target;

    /**
     * Each view that has a click listener is kept here so unbind() can detach it. This includes
     * back, common-user and add-album, which have no field on the target.
     */
    private View viewTopDetails;
    private View viewShare;
    private View viewLike;
    private View viewCollect;
    private View viewComment;
    private View viewDownload;
    private View viewAdmire;
    private View viewHottestComment;
    private View viewBack;
    private View viewCommonUser;
    private View viewAddAlbum;

    @UiThread
    public AlbumListPicDetailActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // The required-view lookups fail with an exception that quotes the description string if
        // the id is not in source. A layout missing one of these ids therefore fails at bind time
        // rather than later.
        target.coordinatorlayoutDetail = Utils.findRequiredViewAsType(source, R.id.coordinatorlayout_detail, "field 'coordinatorlayoutDetail'", CoordinatorLayout.class);
        View view;
        // One lookup feeds both the typed target field and the listener, which is why the
        // description names both the field and the method.
        view = Utils.findRequiredView(source, R.id.iv_top_details, "field 'ivTopDetails' and method 'onViewClicked'");
        target.ivTopDetails = Utils.castView(view, R.id.iv_top_details, "field 'ivTopDetails'", PinchImageViewPager.class);
        viewTopDetails = view;
        // The debouncing listener ignores repeat clicks that arrive before it re-enables itself,
        // so a quick double tap reaches the target once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                // Every listener forwards to the same method, and the target tells the clicks
                // apart by the id of the clicked view.
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_share, "field 'ivShare' and method 'onViewClicked'");
        target.ivShare = Utils.castView(view, R.id.iv_share, "field 'ivShare'", ImageView.class);
        viewShare = view;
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
        view = Utils.findRequiredView(source, R.id.iv_collect, "field 'ivCollect' and method 'onViewClicked'");
        target.ivCollect = Utils.castView(view, R.id.iv_collect, "field 'ivCollect'", ImageView.class);
        viewCollect = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_comment, "field 'ivComment' and method 'onViewClicked'");
        target.ivComment = Utils.castView(view, R.id.iv_comment, "field 'ivComment'", ImageView.class);
        viewComment = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_download, "field 'ivDownload' and method 'onViewClicked'");
        target.ivDownload = Utils.castView(view, R.id.iv_download, "field 'ivDownload'", ImageView.class);
        viewDownload = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        // These views only fill target fields and get no listener, so unbind() only has to null
        // them.
        target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
        target.tvPublishTime = Utils.findRequiredViewAsType(source, R.id.tv_publish_time, "field 'tvPublishTime'", TextView.class);
        target.avUserFigure = Utils.findRequiredViewAsType(source, R.id.av_user_figure, "field 'avUserFigure'", AvatarView.class);
        target.fabStoryWrite = Utils.findRequiredViewAsType(source, R.id.fab_story_write, "field 'fabStoryWrite'", FloatingActionButton.class);
        target.tvData = Utils.findRequiredViewAsType(source, R.id.tv_data, "field 'tvData'", TextView.class);
        target.tvCopyright = Utils.findRequiredViewAsType(source, R.id.tv_copyright, "field 'tvCopyright'", TextView.class);
        view = Utils.findRequiredView(source, R.id.cv_admire, "field 'cvAdmire' and method 'onViewClicked'");
        target.cvAdmire = Utils.castView(view, R.id.cv_admire, "field 'cvAdmire'", CardView.class);
        viewAdmire = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pb_loading, "field 'pbLoading'", ProgressBar.class);
        target.tvCopyrightProtect = Utils.findRequiredViewAsType(source, R.id.tv_copyright_protect, "field 'tvCopyrightProtect'", TextView.class);
        view = Utils.findRequiredView(source, R.id.fading_tv_hottest_comment, "field 'hottestComment' and method 'onViewClicked'");
        target.hottestComment = Utils.castView(view, R.id.fading_tv_hottest_comment, "field 'hottestComment'", FadingTextView.class);
        viewHottestComment = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        // This view only gets a listener; the target has no field for it, so the reference kept
        // here is the only one.
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
        viewBack = view;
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
        // The view goes straight into the field without the shared local; the effect matches the
        // lookups above.
        viewAddAlbum = Utils.findRequiredView(source, R.id.cv_add_album, "method 'onViewClicked'");
        viewAddAlbum.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        // The field is read into a local so the null check and the clearing below work on the same
        // reference.
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling the target's fields lets the activity drop its references to views that belong
        // to the unbound layout.
        target.coordinatorlayoutDetail = null;
        target.ivTopDetails = null;
        target.ivShare = null;
        target.ivLike = null;
        target.ivCollect = null;
        target.ivComment = null;
        target.ivDownload = null;
        target.tvUserName = null;
        target.tvPublishTime = null;
        target.avUserFigure = null;
        target.fabStoryWrite = null;
        target.tvData = null;
        target.tvCopyright = null;
        target.cvAdmire = null;
        target.pbLoading = null;
        target.tvCopyrightProtect = null;
        target.hottestComment = null;

        // Listeners are detached before the reference is dropped because each anonymous listener
        // captures the target. A view that outlives the binding would otherwise keep calling
        // onViewClicked.
        viewTopDetails.setOnClickListener(null);
        viewTopDetails = null;
        viewShare.setOnClickListener(null);
        viewShare = null;
        viewLike.setOnClickListener(null);
        viewLike = null;
        viewCollect.setOnClickListener(null);
        viewCollect = null;
        viewComment.setOnClickListener(null);
        viewComment = null;
        viewDownload.setOnClickListener(null);
        viewDownload = null;
        viewAdmire.setOnClickListener(null);
        viewAdmire = null;
        viewHottestComment.setOnClickListener(null);
        viewHottestComment = null;
        viewBack.setOnClickListener(null);
        viewBack = null;
        viewCommonUser.setOnClickListener(null);
        viewCommonUser = null;
        viewAddAlbum.setOnClickListener(null);
        viewAddAlbum = null;

        // This is cleared last, so any later unbind() call hits the null check and throws.
        this.target = null;
    }
}
