/*
 * Binds TopicCollectionActivity's seven view fields and wires the floating button to the
 * activity's no-argument onClick. The constructor looks up each required id in source, throwing if
 * one is missing or has the wrong type. The floating button is looked up once, cast for its field
 * and kept in fabView, so unbind can still reach it. unbind nulls every field, removes the click
 * listener and clears target, so a second call throws.
 */
package com.fendato.cwallpaper.view.activity;

import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.widget.EasyRecyclerView.EasyRecyclerView;

public class TopicCollectionActivity_ViewBinding<T extends TopicCollectionActivity> implements Unbinder {
  protected T target;

  /**
   * Kept apart from the activity's field because unbind nulls target.mFloatingActionButton before
   * it clears the listener through this reference.
   */
  private View fabView;

  @UiThread
  public TopicCollectionActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.mIvTopTopicCollection = Utils.findRequiredViewAsType(source, R.id.iv_top_topic_collection, "field 'mIvTopTopicCollection'", ImageView.class);
    target.mToolbarTopicCollection = Utils.findRequiredViewAsType(source, R.id.toolbar_topic_collection, "field 'mToolbarTopicCollection'", Toolbar.class);
    target.mCollapsingToolbarLayoutTopicCollection = Utils.findRequiredViewAsType(source, R.id.collapsingToolbarLayout_topic_collection, "field 'mCollapsingToolbarLayoutTopicCollection'", CollapsingToolbarLayout.class);
    target.mAppbarlayoutTopicCollection = Utils.findRequiredViewAsType(source, R.id.appbarlayout_topic_collection, "field 'mAppbarlayoutTopicCollection'", AppBarLayout.class);
    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mRecycler'", EasyRecyclerView.class);
    View view;
    // One lookup serves both the field and the click wiring; the description names both uses so
    // that a missing view produces a clear error.
    view = Utils.findRequiredView(source, R.id.floating_action_button, "field 'mFloatingActionButton' and method 'onClick'");
    target.mFloatingActionButton = Utils.castView(view, R.id.floating_action_button, "field 'mFloatingActionButton'", FloatingActionButton.class);
    fabView = view;
    // The debouncing listener ignores further clicks until the current one has been handled, so a
    // quick double tap opens only one dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
    target.mCoordinatorlayoutTopicCollection = Utils.findRequiredViewAsType(source, R.id.coordinatorlayout_topic_collection, "field 'mCoordinatorlayoutTopicCollection'", CoordinatorLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind once target has been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvTopTopicCollection = null;
    target.mToolbarTopicCollection = null;
    target.mCollapsingToolbarLayoutTopicCollection = null;
    target.mAppbarlayoutTopicCollection = null;
    target.mRecycler = null;
    target.mFloatingActionButton = null;
    target.mCoordinatorlayoutTopicCollection = null;

    // Removing the listener drops the view's reference to the listener, which in turn holds the
    // activity.
    fabView.setOnClickListener(null);
    fabView = null;

    // Clearing target last is what lets the guard above catch a repeat call.
    this.target = null;
  }
}
