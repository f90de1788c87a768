/*
 * Connects PersonalInfoActivity's views to its fields and routes clicks on seven of them to
 * target.onClick, in ButterKnife's generated binding style. The constructor looks up each required
 * view in source, which fails if a view is missing or has the wrong type. It assigns each view to
 * the activity field, keeps the clickable ones in private fields and gives each a debouncing click
 * listener. unbind reverses this: it nulls the activity's fields, removes every listener and
 * clears target, so a second unbind throws.
 */
package com.fendato.cwallpaper.module.account;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.widget.AvatarView;

public class PersonalInfoActivity_ViewBinding<T extends PersonalInfoActivity> implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  protected T target;

  /**
   * The clickable views are kept here only so that unbind can remove their listeners.
   */
  private View ivUserProfilePhotoView;
  private View changeFigureView;
  private View userNameView;
  private View sloganView;
  private View genderView;
  private View birthView;
  private View locationView;

  /**
   * Touches views, so it has to run on the main thread.
   */
  @UiThread
  public PersonalInfoActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mTbInfo = Utils.findRequiredViewAsType(source, R.id.tb_info, "field 'mTbInfo'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.ivUserProfilePhoto, "field 'mIvUserProfilePhoto' and method 'onClick'");
    target.mIvUserProfilePhoto = Utils.castView(view, R.id.ivUserProfilePhoto, "field 'mIvUserProfilePhoto'", AvatarView.class);
    ivUserProfilePhotoView = view;
    // DebouncingOnClickListener ignores a click that arrives before the previous one has finished
    // on the main thread, so a double tap opens one dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
          View v
      ) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_info_change_figure, "field 'mTvInfoChangeFigure' and method 'onClick'");
    target.mTvInfoChangeFigure = Utils.castView(view, R.id.tv_info_change_figure, "field 'mTvInfoChangeFigure'", TextView.class);
    changeFigureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
          View v
      ) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.et_user_name, "field 'mEtUserName' and method 'onClick'");
    target.mEtUserName = Utils.castView(view, R.id.et_user_name, "field 'mEtUserName'", EditText.class);
    userNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
          View v
      ) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.et_slogan, "field 'mEtSlogan' and method 'onClick'");
    target.mEtSlogan = Utils.castView(view, R.id.et_slogan, "field 'mEtSlogan'", EditText.class);
    sloganView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
          View v
      ) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.et_gender, "field 'mEtGender' and method 'onClick'");
    target.mEtGender = Utils.castView(view, R.id.et_gender, "field 'mEtGender'", EditText.class);
    genderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
          View v
      ) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.et_birth, "field 'mEtBirth' and method 'onClick'");
    target.mEtBirth = Utils.castView(view, R.id.et_birth, "field 'mEtBirth'", EditText.class);
    birthView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
          View v
      ) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.et_location, "field 'mEtLocation' and method 'onClick'");
    target.mEtLocation = Utils.castView(view, R.id.et_location, "field 'mEtLocation'", EditText.class);
    locationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
          View v
      ) {
        target.onClick(v);
      }
    });
    // The content layout gets no listener, so it needs no stored view for unbinding.
    target.mRlContent = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'mRlContent'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against unbinding twice, because target is nulled at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTbInfo = null;
    target.mIvUserProfilePhoto = null;
    target.mTvInfoChangeFigure = null;
    target.mEtUserName = null;
    target.mEtSlogan = null;
    target.mEtGender = null;
    target.mEtBirth = null;
    target.mEtLocation = null;
    target.mRlContent = null;

    // Each anonymous listener captures the activity, so removing the listeners stops the views
    // from holding it after unbinding.
    ivUserProfilePhotoView.setOnClickListener(null);
    ivUserProfilePhotoView = null;
    changeFigureView.setOnClickListener(null);
    changeFigureView = null;
    userNameView.setOnClickListener(null);
    userNameView = null;
    sloganView.setOnClickListener(null);
    sloganView = null;
    genderView.setOnClickListener(null);
    genderView = null;
    birthView.setOnClickListener(null);
    birthView = null;
    locationView.setOnClickListener(null);
    locationView = null;

    this.target = null;
  }
}
