/*
 * Binds MainActivity's two @BindView fields, the content container and the shadow view, from the
 * given source view. unbind clears both fields and the target reference.
 */
package com.fendato.cwallpaper.module.main;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fendato.cwallpaper.R;

public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
  protected T target;

  @UiThread
  public MainActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.containerMain = Utils.findRequiredViewAsType(source, R.id.container_main, "field 'containerMain'", FrameLayout.class);
    target.shadowMain = Utils.findRequiredView(source, R.id.shadow_main, "field 'shadowMain'");
  }

  @Override
  public void unbind() {
    // The null check makes a second unbind call do nothing.
    if (target != null) {
      target.containerMain = null;
      target.shadowMain = null;
      target = null;
    }
  }
}
