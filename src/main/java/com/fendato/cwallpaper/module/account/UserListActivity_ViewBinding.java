/*
 * Assigns the toolbar of a UserListActivity for ButterKnife: the constructor finds R.id.toolbar in
 * the source view, and unbind clears that field and the target.
 */
package com.fendato.cwallpaper.module.account;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fendato.cwallpaper.R;

public class UserListActivity_ViewBinding<T extends UserListActivity> implements Unbinder {
  protected T target;

  @UiThread
  public UserListActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;

    this.target = null;
  }
}
