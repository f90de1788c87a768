/*
 * Fills the toolbar field of a MyAlbumFragment from the source view and clears it again on unbind,
 * which works only once per binding.
 */
package com.fendato.cwallpaper.module.album;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fendato.cwallpaper.R;

public class MyAlbumFragment_ViewBinding<T extends MyAlbumFragment> implements Unbinder {
  protected T target;

  @UiThread
  public MyAlbumFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Fails if no view with the toolbar id exists in source.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;

    this.target = null;
  }
}
