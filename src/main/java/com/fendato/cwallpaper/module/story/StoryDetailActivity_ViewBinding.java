/*
 * Binds StoryDetailActivity's views by id into its fields and routes clicks on eleven views to the
 * activity's onViewClicked. The constructor looks each view up in the source layout and stores a
 * reference to every clickable view, so unbind can later detach the listeners. unbind clears the
 * activity fields, removes the listeners and drops the target; it may run only once per binding.
 */
package com.fendato.cwallpaper.module.story;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.widget.AvatarView;

public class StoryDetailActivity_ViewBinding<T extends StoryDetailActivity> implements Unbinder {
  /**
   * Held until unbind and set to null there; a null target marks the binding as already cleared.
   */
  protected T target;

  /**
   * Each of the eleven view fields keeps a clickable view only so unbind can remove its listener.
   */
  private View viewCollect;

  private View viewLike;

  private View viewAdmire;

  private View viewOriginPic;

  private View viewCommonUser;

  private View viewMore;

  private View viewShare;

  private View viewFollow;

  private View viewBack;

  private View viewComment;

  private View viewInfo;

  @UiThread
  public StoryDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails at bind time when the id is missing from the layout or the view
    // is of another type, so a layout change surfaces as soon as the activity binds rather than at
    // first use.
    target.tvStoryPublishTime = Utils.findRequiredViewAsType(source, R.id.tv_publish_time, "field 'tvStoryPublishTime'", TextView.class);
    target.tvStoryContent = Utils.findRequiredViewAsType(source, R.id.tv_story_content, "field 'tvStoryContent'", TextView.class);
    target.tvCommentHintTitle = Utils.findRequiredViewAsType(source, R.id.tv_story_detail_title, "field 'tvCommentHintTitle'", TextView.class);
    target.publishUserFigurePhoto = Utils.findRequiredViewAsType(source, R.id.av_user_figure, "field 'publishUserFigurePhoto'", AvatarView.class);
    target.publishUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'publishUserName'", TextView.class);
    View view;
    // Views that are both fields and click targets are looked up once with findRequiredView and
    // then cast, so the same lookup serves the field and the listener.
    view = Utils.findRequiredView(source, R.id.iv_collect, "field 'ivCollect' and method 'onViewClicked'");
    target.ivCollect = Utils.castView(view, R.id.iv_collect, "field 'ivCollect'", ImageView.class);
    viewCollect = view;
    // DebouncingOnClickListener filters rapid repeat clicks before calling doClick, which passes
    // the clicked view on so onViewClicked can branch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_like, "field 'ivLike' and method 'onViewClicked'");
    target.ivLike = Utils.castView(view, R.id.iv_like, "field 'ivLike'", ImageView.class);
    viewLike = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvData = Utils.findRequiredViewAsType(source, R.id.tv_data, "field 'tvData'", TextView.class);
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.tv_word_count, "field 'tvCount'", TextView.class);
    target.ivBookCover = Utils.findRequiredViewAsType(source, R.id.iv_book_cover, "field 'ivBookCover'", ImageView.class);
    target.tvBookTitle = Utils.findRequiredViewAsType(source, R.id.tv_album_title, "field 'tvBookTitle'", TextView.class);
    target.tvBookDetail = Utils.findRequiredViewAsType(source, R.id.tv_album_detail, "field 'tvBookDetail'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_follow, "field 'tvFollow' and method 'onViewClicked'");
    target.tvFollow = Utils.castView(view, R.id.tv_follow, "field 'tvFollow'", TextView.class);
    viewFollow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvStoryTitle = Utils.findRequiredViewAsType(source, R.id.tv_story_title, "field 'tvStoryTitle'", TextView.class);
    // The remaining views are click targets only; they have no field in the activity, just the
    // stored reference for unbind.
    view = Utils.findRequiredView(source, R.id.cv_admire, "method 'onViewClicked'");
    viewAdmire = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_origin_pic, "method 'onViewClicked'");
    viewOriginPic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_more, "method 'onViewClicked'");
    viewMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_common_user, "method 'onViewClicked'");
    viewCommonUser = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_comment, "method 'onViewClicked'");
    viewComment = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_share, "method 'onViewClicked'");
    viewShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_info, "method 'onViewClicked'");
    viewInfo = view;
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
    // A second call finds the target already null and throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields releases the view references held by the activity once it is unbound.
    target.tvStoryPublishTime = null;
    target.tvStoryContent = null;
    target.tvCommentHintTitle = null;
    target.publishUserFigurePhoto = null;
    target.publishUserName = null;
    target.ivCollect = null;
    target.ivLike = null;
    target.tvData = null;
    target.tvCount = null;
    target.ivBookCover = null;
    target.tvBookTitle = null;
    target.tvBookDetail = null;
    target.tvFollow = null;
    target.tvStoryTitle = null;

    // Each listener is detached before its reference is dropped, so the views no longer hold
    // listeners that point back at the activity.
    viewCollect.setOnClickListener(null);
    viewCollect = null;
    viewLike.setOnClickListener(null);
    viewLike = null;
    viewFollow.setOnClickListener(null);
    viewFollow = null;
    viewAdmire.setOnClickListener(null);
    viewAdmire = null;
    viewOriginPic.setOnClickListener(null);
    viewOriginPic = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewMore.setOnClickListener(null);
    viewMore = null;
    viewCommonUser.setOnClickListener(null);
    viewCommonUser = null;
    viewComment.setOnClickListener(null);
    viewComment = null;
    viewShare.setOnClickListener(null);
    viewShare = null;
    viewInfo.setOnClickListener(null);
    viewInfo = null;

    // Cleared last so a later unbind call hits the guard at the top.
    this.target = null;
  }
}
