/*
 * Fills MaxPicActivity's bound fields from a root view and clears them again. The constructor
 * looks up each id and casts it to the field's type; vBgLike uses the untyped lookup because that
 * field is a plain View. No click listeners are set here, because MaxPicActivity registers its own
 * in onCreate. unbind nulls every field and then the target; a second call throws
 * IllegalStateException, with the null target acting as the marker.
 */
package com.fendato.cwallpaper.view.activity;

import android.support.annotation.UiThread;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.widget.PinchImageViewPager;

public class MaxPicActivity_ViewBinding<T extends MaxPicActivity> implements Unbinder {
  protected T target;

  @UiThread
  public MaxPicActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or of the wrong type, so a layout without any one of
    // these views fails at binding rather than with a later null.
    target.mVpMaxPic = Utils.findRequiredViewAsType(source, R.id.vp_max_pic, "field 'mVpMaxPic'", PinchImageViewPager.class);
    target.mTvCurPage = Utils.findRequiredViewAsType(source, R.id.tv_cur_page, "field 'mTvCurPage'", TextView.class);
    target.mTvAllPage = Utils.findRequiredViewAsType(source, R.id.tv_all_page, "field 'mTvAllPage'", TextView.class);
    target.mIvMaxBack = Utils.findRequiredViewAsType(source, R.id.iv_max_back, "field 'mIvMaxBack'", ImageView.class);
    target.mIvMaxDownload = Utils.findRequiredViewAsType(source, R.id.iv_max_download, "field 'mIvMaxDownload'", ImageView.class);
    target.mIvMaxShare = Utils.findRequiredViewAsType(source, R.id.iv_max_share, "field 'mIvMaxShare'", ImageView.class);
    target.mIvMaxSet = Utils.findRequiredViewAsType(source, R.id.iv_max_set, "field 'mIvMaxSet'", ImageView.class);
    target.mFunctionBar = Utils.findRequiredViewAsType(source, R.id.function_bar, "field 'mFunctionBar'", RelativeLayout.class);
    target.mMaxContainer = Utils.findRequiredViewAsType(source, R.id.max_container, "field 'mMaxContainer'", CoordinatorLayout.class);
    target.mIvFavorite = Utils.findRequiredViewAsType(source, R.id.iv_favorite, "field 'mIvFavorite'", ImageView.class);
    target.vBgLike = Utils.findRequiredView(source, R.id.vBgLike, "field 'vBgLike'");
    target.ivLike = Utils.findRequiredViewAsType(source, R.id.ivLike, "field 'ivLike'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, which would otherwise fail on the null target with a less
    // clear error.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mVpMaxPic = null;
    target.mTvCurPage = null;
    target.mTvAllPage = null;
    target.mIvMaxBack = null;
    target.mIvMaxDownload = null;
    target.mIvMaxShare = null;
    target.mIvMaxSet = null;
    target.mFunctionBar = null;
    target.mMaxContainer = null;
    target.mIvFavorite = null;
    target.vBgLike = null;
    target.ivLike = null;

    this.target = null;
  }
}
