/*
 * Connects StoryBookDetailActivity to its layout. Each annotated view is looked up by id and
 * stored in the activity's field, and six views get a DebouncingOnClickListener that forwards to
 * onViewClicked. The like and follow views are both fields and click targets. More, publisher
 * area, comment and share only carry clicks and are kept in private fields. unbind reverses all of
 * this: it clears the activity's fields, detaches each listener and drops the target, so a second
 * call throws.
 */
package com.fendato.cwallpaper.module.story;

import android.support.annotation.CallSuper;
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

public class StoryBookDetailActivity_ViewBinding<T extends StoryBookDetailActivity> implements Unbinder {
  protected T target;

  /**
   * These references are held only so that unbind can detach the click listeners.
   */
  private View viewTvFollow;

  private View viewLayoutCommonUser;

  private View viewIvLike;

  private View viewIvShare;

  private View viewIvMore;

  private View viewIvComment;

  /**
   * Each lookup throws with its quoted description if the id is missing, so a layout lacking any
   * of these views fails here in the constructor.
   */
  @UiThread
  public StoryBookDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.avUserFigureSmall = Utils.findRequiredViewAsType(source, R.id.av_user_figure_small, "field 'avUserFigureSmall'", AvatarView.class);
    target.tvUserNameSmall = Utils.findRequiredViewAsType(source, R.id.tv_user_name_small, "field 'tvUserNameSmall'", TextView.class);
    target.profileLayout = Utils.findRequiredViewAsType(source, R.id.profile_layout, "field 'profileLayout'", RelativeLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarLayout = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'toolbarLayout'", CollapsingToolbarLayout.class);
    target.tvStoryBookTitle = Utils.findRequiredViewAsType(source, R.id.tv_book_title, "field 'tvStoryBookTitle'", TextView.class);
    target.tvStoryBookDetail = Utils.findRequiredViewAsType(source, R.id.tv_book_detail, "field 'tvStoryBookDetail'", TextView.class);
    target.avUserFigure = Utils.findRequiredViewAsType(source, R.id.av_user_figure, "field 'avUserFigure'", AvatarView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    target.tvPublishTime = Utils.findRequiredViewAsType(source, R.id.tv_publish_time, "field 'tvPublishTime'", TextView.class);
    target.tvData = Utils.findRequiredViewAsType(source, R.id.tv_data, "field 'tvData'", TextView.class);
    // The view is fetched as a plain View and then cast, because the same instance also receives
    // the click listener.
    view = Utils.findRequiredView(source, R.id.iv_like, "field 'ivLike' and method 'onViewClicked'");
    target.ivLike = Utils.castView(view, R.id.iv_like, "field 'ivLike'", ImageView.class);
    viewIvLike = view;
    // The ButterKnife debouncing listener drops a click that arrives while another bound click is
    // still being handled, so quick repeated taps reach onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // target is final so the anonymous listener can capture it; the activity decides the
        // action by the clicked view's id.
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_follow, "field 'tvFollow' and method 'onViewClicked'");
    target.tvFollow = Utils.castView(view, R.id.tv_follow, "field 'tvFollow'", TextView.class);
    viewTvFollow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.ivBookCover = Utils.findRequiredViewAsType(source, R.id.iv_book_cover, "field 'ivBookCover'", ImageView.class);
    target.appbarlayout = Utils.findRequiredViewAsType(source, R.id.appbarlayout, "field 'appbarlayout'", AppBarLayout.class);
    // No field is bound for this view, only the click handler.
    view = Utils.findRequiredView(source, R.id.iv_more, "method 'onViewClicked'");
    viewIvMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_common_user, "method 'onViewClicked'");
    viewLayoutCommonUser = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_comment, "method 'onViewClicked'");
    viewIvComment = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_share, "method 'onViewClicked'");
    viewIvShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clears every field the constructor assigned, so each is null after unbinding.
    target.avUserFigureSmall = null;
    target.tvUserNameSmall = null;
    target.profileLayout = null;
    target.toolbar = null;
    target.toolbarLayout = null;
    target.tvStoryBookTitle = null;
    target.tvStoryBookDetail = null;
    target.avUserFigure = null;
    target.tvUserName = null;
    target.tvPublishTime = null;
    target.tvData = null;
    target.ivLike = null;
    target.tvFollow = null;
    target.ivBookCover = null;
    target.appbarlayout = null;

    // Removing the listeners drops the views' references to the anonymous listeners, which capture
    // the activity.
    viewIvLike.setOnClickListener(null);
    viewIvLike = null;
    viewTvFollow.setOnClickListener(null);
    viewTvFollow = null;
    viewIvMore.setOnClickListener(null);
    viewIvMore = null;
    viewLayoutCommonUser.setOnClickListener(null);
    viewLayoutCommonUser = null;
    viewIvComment.setOnClickListener(null);
    viewIvComment = null;
    viewIvShare.setOnClickListener(null);
    viewIvShare = null;

    // Clearing the target last arms the guard against a second unbind.
    this.target = null;
  }
}
