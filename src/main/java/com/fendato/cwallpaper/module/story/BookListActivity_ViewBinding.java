/*
 * Binds BookListActivity's toolbar field to the layout's toolbar view when constructed and clears
 * it again on unbind; calling unbind a second time throws.
 */
package com.fendato.cwallpaper.module.story;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fendato.cwallpaper.R;

public class BookListActivity_ViewBinding<T extends BookListActivity> implements Unbinder {
  protected T target;

  @UiThread
  public BookListActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;

    this.target = null;
  }
}
