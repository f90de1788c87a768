/*
 * Binds the about screen's views from a layout root onto an AboutActivity's fields and routes the
 * about button's clicks to its onClick, with unbind reversing both. The constructor needs the
 * layout already in place, since each lookup fails with an exception naming the field when its id
 * is absent. unbind may run only once: it clears target, so a second call throws.
 */
package com.fendato.cwallpaper.module.about;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fendato.cwallpaper.R;

public class AboutActivity_ViewBinding<T extends AboutActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can detach the click listener installed on this view.
   */
  private View btnAboutView;

  @UiThread
  public AboutActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mToolbarAbout = Utils.findRequiredViewAsType(source, R.id.toolbar_about, "field 'mToolbarAbout'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.btn_about, "field 'mBtnAbout' and method 'onClick'");
    target.mBtnAbout = Utils.castView(view, R.id.btn_about, "field 'mBtnAbout'", Button.class);
    btnAboutView = view;
    // The debouncing listener drops repeat clicks that arrive before the current one is handled,
    // so a quick double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
    target.mTvAboutVersion = Utils.findRequiredViewAsType(source, R.id.tv_about_version, "field 'mTvAboutVersion'", TextView.class);
    target.mIvBackground = Utils.findRequiredViewAsType(source, R.id.iv_background, "field 'mIvBackground'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mToolbarAbout = null;
    target.mBtnAbout = null;
    target.mTvAboutVersion = null;
    target.mIvBackground = null;

    // Removing the listener drops the anonymous class's hold on the target activity.
    btnAboutView.setOnClickListener(null);
    btnAboutView = null;

    this.target = null;
  }
}
