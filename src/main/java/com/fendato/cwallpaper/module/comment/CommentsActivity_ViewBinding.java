/*
 * Connects CommentsActivity's annotated fields and its click handler to views under a given root.
 * It finds each required view by id, casts it to the field's type, and routes clicks on the order,
 * back and publish views to onViewClicked through DebouncingOnClickListener. The clickable views
 * are kept in fields so unbind can remove their listeners and clear them together with the
 * activity's fields.
 */
package com.fendato.cwallpaper.module.comment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fendato.cwallpaper.R;

public class CommentsActivity_ViewBinding<T extends CommentsActivity> implements Unbinder {
  protected T target;

  private View orderView;

  private View backView;

  private View publishView;

  @UiThread
  public CommentsActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // The description string is used in the exception thrown when the id is not found or the view
    // has the wrong type.
    target.etCommentWrite = Utils.findRequiredViewAsType(source, R.id.et_comment_write, "field 'etCommentWrite'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_order, "field 'orderText' and method 'onViewClicked'");
    target.orderText = Utils.castView(view, R.id.tv_order, "field 'orderText'", TextView.class);
    orderView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap on publish calls
    // onViewClicked only once.
    orderView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvCommentCount = Utils.findRequiredViewAsType(source, R.id.tv_comment_count, "field 'tvCommentCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    backView = view;
    backView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_comment_publish, "method 'onViewClicked'");
    publishView = view;
    publishView.setOnClickListener(new DebouncingOnClickListener() {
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
    // target is cleared at the end, so calling unbind a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.etCommentWrite = null;
    target.orderText = null;
    target.tvCommentCount = null;

    // Listeners are removed before the references are dropped so the views no longer hold
    // callbacks into the activity.
    orderView.setOnClickListener(null);
    orderView = null;
    backView.setOnClickListener(null);
    backView = null;
    publishView.setOnClickListener(null);
    publishView = null;

    this.target = null;
  }
}
