/*
 * Binds the views of a picture-detail layout to fields of the given activity and sends clicks on
 * eleven of those views to the activity's single onViewClicked handler. The constructor looks up
 * each view by id in source and casts it to the field's type. Views that receive a listener are
 * also kept in private fields so unbind can detach them later. unbind nulls the activity's
 * seventeen view fields, removes every listener and drops the target, so a second call fails.
 */
package com.fendato.cwallpaper.module.detail;

import android.support.annotation.CallSuper;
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

/**
 * T lets the binding serve ListPicDetailActivity or any subclass, with the field assignments
 * resolved against that type.
 */
public class ListPicDetailActivity_ViewBinding<T extends ListPicDetailActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind, and unbind uses null to detect that bindings were
   * already cleared.
   */
  protected T target;

  /**
   * This and the ten View fields below each hold a view that got a click listener, kept only so
   * unbind can remove it. The back, common-user and add-album views have no field on the activity
   * and are reachable only here.
   */
  private View topDetailsView;

  private View shareView;

  private View likeView;

  private View collectView;

  private View commentView;

  private View downloadView;

  private View admireView;

  private View hottestCommentView;

  private View backView;

  private View commonUserView;

  private View addAlbumView;

  @UiThread
  public ListPicDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused for each lookup, so the same found view is both cast into the activity field and
    // given the listener, with no second search.
    View view;
    target.coordinatorlayoutDetail = Utils.findRequiredViewAsType(source, R.id.coordinatorlayout_detail, "field 'coordinatorlayoutDetail'", CoordinatorLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_top_details, "field 'ivTopDetails' and method 'onViewClicked'");
    target.ivTopDetails = Utils.castView(view, R.id.iv_top_details, "field 'ivTopDetails'", PinchImageViewPager.class);
    topDetailsView = view;
    // ButterKnife's debouncing listener ignores a further click until its reset is posted back to
    // the main thread, so a fast double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // Every listener calls the same handler with the clicked view, so onViewClicked has to
        // tell the eleven sources apart by view id.
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_share, "field 'ivShare' and method 'onViewClicked'");
    target.ivShare = Utils.castView(view, R.id.iv_share, "field 'ivShare'", ImageView.class);
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_like, "field 'ivLike' and method 'onViewClicked'");
    target.ivLike = Utils.castView(view, R.id.iv_like, "field 'ivLike'", ImageView.class);
    likeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_collect, "field 'ivCollect' and method 'onViewClicked'");
    target.ivCollect = Utils.castView(view, R.id.iv_collect, "field 'ivCollect'", ImageView.class);
    collectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_comment, "field 'ivComment' and method 'onViewClicked'");
    target.ivComment = Utils.castView(view, R.id.iv_comment, "field 'ivComment'", ImageView.class);
    commentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_download, "field 'ivDownload' and method 'onViewClicked'");
    target.ivDownload = Utils.castView(view, R.id.iv_download, "field 'ivDownload'", ImageView.class);
    downloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // These views only fill activity fields and get no listener, so no private reference is kept
    // for unbind.
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    target.tvPublishTime = Utils.findRequiredViewAsType(source, R.id.tv_publish_time, "field 'tvPublishTime'", TextView.class);
    target.avUserFigure = Utils.findRequiredViewAsType(source, R.id.av_user_figure, "field 'avUserFigure'", AvatarView.class);
    target.fabStoryWrite = Utils.findRequiredViewAsType(source, R.id.fab_story_write, "field 'fabStoryWrite'", FloatingActionButton.class);
    target.tvData = Utils.findRequiredViewAsType(source, R.id.tv_data, "field 'tvData'", TextView.class);
    target.tvCopyright = Utils.findRequiredViewAsType(source, R.id.tv_copyright, "field 'tvCopyright'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cv_admire, "field 'cvAdmire' and method 'onViewClicked'");
    target.cvAdmire = Utils.castView(view, R.id.cv_admire, "field 'cvAdmire'", CardView.class);
    admireView = view;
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
    hottestCommentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // iv_back has no activity field; the lookup exists only to attach the click listener.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_common_user, "method 'onViewClicked'");
    commonUserView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.cv_add_album, "method 'onViewClicked'");
    addAlbumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  /**
   * Subclasses that override unbind must call this version, or the fields and listeners stay
   * attached.
   */
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind sees the null left at the end of the first call and throws instead of
    // dereferencing the already-nulled view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // After this the activity's view fields are null, so code running after unbind must not touch
    // them.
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

    // Each listener's anonymous class holds the target, so removing it before dropping the view
    // stops the views from keeping the activity reachable.
    topDetailsView.setOnClickListener(null);
    topDetailsView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    likeView.setOnClickListener(null);
    likeView = null;
    collectView.setOnClickListener(null);
    collectView = null;
    commentView.setOnClickListener(null);
    commentView = null;
    downloadView.setOnClickListener(null);
    downloadView = null;
    admireView.setOnClickListener(null);
    admireView = null;
    hottestCommentView.setOnClickListener(null);
    hottestCommentView = null;
    backView.setOnClickListener(null);
    backView = null;
    commonUserView.setOnClickListener(null);
    commonUserView = null;
    addAlbumView.setOnClickListener(null);
    addAlbumView = null;

    // Cleared last so that only a fully finished unbind marks the binding as cleared.
    this.target = null;
  }
}
