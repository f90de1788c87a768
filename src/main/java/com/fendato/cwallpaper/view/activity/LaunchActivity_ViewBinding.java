/*
 * Looks up the intro container and activate button in a layout root and stores them on a
 * LaunchActivity, failing if either id is missing. unbind clears both fields and the target, so a
 * second unbind throws; no click listener is installed here.
 */
package com.fendato.cwallpaper.view.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fendato.cwallpaper.R;

public class LaunchActivity_ViewBinding<T extends LaunchActivity> implements Unbinder {
  protected T target;

  @UiThread
  public LaunchActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mIntroContainer = Utils.findRequiredViewAsType(source, R.id.intro_container, "field 'mIntroContainer'", RelativeLayout.class);
    target.mActivateButton = Utils.findRequiredViewAsType(source, R.id.activate_button, "field 'mActivateButton'", Button.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIntroContainer = null;
    target.mActivateButton = null;

    this.target = null;
  }
}
