/*
 * Connects StoryWriteActivity's view fields and click handling to a layout root. It looks up each
 * required view by id, casts it and stores it on the target. Clicks on the publish label, book
 * label, back icon and book icon are routed to onViewClicked. The four clickable views are also
 * kept here so unbind can detach their listeners. The bound fields are usable only after
 * construction, and unbind sets them back to null.
 */
package com.fendato.cwallpaper.module.story;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fendato.cwallpaper.R;

public class StoryWriteActivity_ViewBinding<T extends
		StoryWriteActivity> implements Unbinder {
	/**
	 * The activity being bound; it becomes null in unbind, which makes a second unbind return at
	 * once.
	 */
	protected T target;

	/**
	 * Held only so unbind can remove its click listener; the same applies to the other three view
	 * fields.
	 */
	private View publishView;

	private View bookView;

	private View backView;

	private View bookIconView;

	@UiThread
	public StoryWriteActivity_ViewBinding(final T target, View
			source) {
		this.target = target;

		View view;
		// findRequiredViewAsType throws with the quoted description if the id is missing from the
		// layout or has the wrong type.
		target.mPbStoryWrite = Utils.findRequiredViewAsType(source, R.id
				.pb_story_write, "field 'mPbStoryWrite'", ProgressBar.class);
		target.etStoryWrite = Utils.findRequiredViewAsType(source, R.id
				.et_story_write, "field 'etStoryWrite'", EditText.class);
		target.etStoryTitle = Utils.findRequiredViewAsType(source, R.id
				.et_story_title, "field 'etStoryTitle'", EditText.class);
		view = Utils.findRequiredView(source, R.id.tv_story_publish, "field " +
				"'tvStoryPublish' and method 'onViewClicked'");
		target.tvStoryPublish = Utils.castView(view, R.id
				.tv_story_publish, "field 'tvStoryPublish'", TextView.class);
		publishView = view;
		// ButterKnife's debouncing listener drops a click that arrives while an earlier one is
		// still being delivered, so a double tap calls onViewClicked once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.onViewClicked(clicked);
			}
		});
		view = Utils.findRequiredView(source, R.id.tv_story_book, "field " +
				"'tvStoryBook' and method 'onViewClicked'");
		target.tvStoryBook = Utils.castView(view, R.id
				.tv_story_book, "field 'tvStoryBook'", TextView.class);
		bookView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.onViewClicked(clicked);
			}
		});
		target.tvTitleWordCount = Utils.findRequiredViewAsType(source, R.id
				.tv_title_word_count, "field 'tvTitleWordCount'", TextView.class);
		target.tvDetailWordCount = Utils.findRequiredViewAsType(source, R.id
				.tv_detail_word_count, "field 'tvDetailWordCount'", TextView.class);
		// The back icon and book icon have no field on the activity; only their clicks are bound.
		view = Utils.findRequiredView(source, R.id.iv_back, "method " +
				"'onViewClicked'");
		backView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.onViewClicked(clicked);
			}
		});
		view = Utils.findRequiredView(source, R.id.iv_story_book, "method " +
				"'onViewClicked'");
		bookIconView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.onViewClicked(clicked);
			}
		});
	}

	@Override
	public void unbind() {
		if (target == null) {
			return;
		}
		target.mPbStoryWrite = null;
		target.etStoryWrite = null;
		target.etStoryTitle = null;
		target.tvStoryPublish = null;
		target.tvStoryBook = null;
		target.tvTitleWordCount = null;
		target.tvDetailWordCount = null;
		// The target is cleared before the listeners are removed; the views are still reachable
		// through this binding's own fields.
		target = null;

		publishView.setOnClickListener(null);
		publishView = null;
		bookView.setOnClickListener(null);
		bookView = null;
		backView.setOnClickListener(null);
		backView = null;
		bookIconView.setOnClickListener(null);
		bookIconView = null;
	}

}
