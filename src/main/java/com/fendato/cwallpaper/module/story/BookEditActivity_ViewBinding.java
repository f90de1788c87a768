/*
 * Connects BookEditActivity's annotated view fields to the views in its layout, looking each one
 * up by id. Clicks on the back icon, the publish text and the cover image are all sent to
 * onViewClicked. If a view is missing or has the wrong type, the lookup fails with a message
 * naming the field. unbind later nulls the fields and detaches the listeners.
 */
package com.fendato.cwallpaper.module.story;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fendato.cwallpaper.R;

public class BookEditActivity_ViewBinding<T extends BookEditActivity> implements Unbinder {
  /**
   * Cleared by unbind, which is how a second unbind call is detected.
   */
  protected T target;

  /**
   * The three clickable views are kept so unbind can remove their listeners after the activity
   * fields are nulled.
   */
  private View ivBackView;
  private View tvStoryPublishView;
  private View ivTopicCoverView;

  @UiThread public BookEditActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    // ButterKnife's debouncing listener ignores a click that arrives before the previous one has
    // been handled, so a fast double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // Views without click handling are looked up and cast in a single call.
    target.tvStoryHintTitle =
        Utils.findRequiredViewAsType(source, R.id.tv_story_hint_title, "field 'tvStoryHintTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_story_publish, "field 'tvStoryPublish' and method 'onViewClicked'");
    target.tvStoryPublish = Utils.castView(view, R.id.tv_story_publish, "field 'tvStoryPublish'", TextView.class);
    tvStoryPublishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvSubTitle = Utils.findRequiredViewAsType(source, R.id.tv_sub_title, "field 'tvSubTitle'", TextView.class);
    target.etTopicName = Utils.findRequiredViewAsType(source, R.id.et_topic_name, "field 'etTopicName'", EditText.class);
    target.etTopicDetails =
        Utils.findRequiredViewAsType(source, R.id.et_topic_details, "field 'etTopicDetails'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_topic_cover, "field 'ivTopicCover' and method 'onViewClicked'");
    target.ivTopicCover = Utils.castView(view, R.id.iv_topic_cover, "field 'ivTopicCover'", ImageView.class);
    ivTopicCoverView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.switchPrivate = Utils.findRequiredViewAsType(source, R.id.switch_private, "field 'switchPrivate'", Switch.class);
    target.tvTitleWordCount =
        Utils.findRequiredViewAsType(source, R.id.tv_title_word_count, "field 'tvTitleWordCount'", TextView.class);
    target.tvDetailWordCount =
        Utils.findRequiredViewAsType(source, R.id.tv_detail_word_count, "field 'tvDetailWordCount'", TextView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // Binding can be cleared only once; a second call throws because target was set to null at the
    // end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivBack = null;
    target.tvStoryHintTitle = null;
    target.tvStoryPublish = null;
    target.tvSubTitle = null;
    target.etTopicName = null;
    target.etTopicDetails = null;
    target.ivTopicCover = null;
    target.switchPrivate = null;
    target.tvTitleWordCount = null;
    target.tvDetailWordCount = null;

    // Detaching the listeners means the views no longer call into the activity after unbinding.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    tvStoryPublishView.setOnClickListener(null);
    tvStoryPublishView = null;
    ivTopicCoverView.setOnClickListener(null);
    ivTopicCoverView = null;

    this.target = null;
  }
}
