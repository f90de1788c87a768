/*
 * Wires the album edit screen's views into an AlbumEditActivity and later removes that wiring. The
 * constructor looks up each required view in the source hierarchy and stores it in the matching
 * target field. For the back and publish views it also installs a debounced click listener that
 * forwards to target.onViewClicked. unbind nulls those fields, detaches both listeners and drops
 * the target, so each binding can be unbound only once.
 */
package com.fendato.cwallpaper.module.album;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fendato.cwallpaper.R;

public class AlbumEditActivity_ViewBinding<T extends AlbumEditActivity> implements Unbinder {
  protected T target;

  /**
   * Held apart from the target field so unbind can still reach the view to detach its listener.
   */
  private View ivBackView;

  private View tvAlbumPublishView;

  @UiThread
  public AlbumEditActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is absent from source; the description string names the
    // field and method for that error message.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    this.ivBackView = view;
    // DebouncingOnClickListener guards against near-simultaneous repeat clicks, so a quick double
    // tap does not reach onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.pbAlbumEdit = Utils.findRequiredViewAsType(source, R.id.pb_album_edit, "field 'pbAlbumEdit'", ProgressBar.class);
    target.etAlbumName = Utils.findRequiredViewAsType(source, R.id.et_album_name, "field 'etAlbumName'", EditText.class);
    target.etAlbumDetails = Utils.findRequiredViewAsType(source, R.id.et_album_details, "field 'etAlbumDetails'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_album_publish, "field 'tvAlbumPublish' and method 'onViewClicked'");
    target.tvAlbumPublish = Utils.castView(view, R.id.tv_album_publish, "field 'tvAlbumPublish'", TextView.class);
    this.tvAlbumPublishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTitleWordCount = Utils.findRequiredViewAsType(source, R.id.tv_title_word_count, "field 'tvTitleWordCount'", TextView.class);
    target.tvDetailWordCount = Utils.findRequiredViewAsType(source, R.id.tv_detail_word_count, "field 'tvDetailWordCount'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call throws here, because the first call nulled the target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivBack = null;
    target.pbAlbumEdit = null;
    target.etAlbumName = null;
    target.etAlbumDetails = null;
    target.tvAlbumPublish = null;
    target.tvTitleWordCount = null;
    target.tvDetailWordCount = null;

    ivBackView.setOnClickListener(null);
    ivBackView = null;
    tvAlbumPublishView.setOnClickListener(null);
    tvAlbumPublishView = null;

    // Clearing the target last is what the check above relies on to detect a repeated unbind.
    this.target = null;
  }
}
