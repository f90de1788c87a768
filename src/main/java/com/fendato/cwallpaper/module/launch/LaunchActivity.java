/*
 * Runs the full-screen launch screen: it fades in the intro, plays the logo fragment and reveals
 * the activate button once the logo begins to fill. A tap on the button requests phone-state and
 * storage permissions. When both are granted, the user goes to the tutorial on first use and to
 * MainActivity otherwise; when they are not, a dialog offers to ask again or to open the app's
 * settings. For logged-in users onCreate also sets up a default story book once and syncs user
 * data, and onResume and onPause report this page to the analytics agent.
 */
package com.fendato.cwallpaper.module.launch;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.model.StoryBookModel;
import com.fendato.cwallpaper.model.TUserModel;
import com.fendato.cwallpaper.module.main.MainActivity;
import com.fendato.cwallpaper.utils.CUtils;
import com.fendato.cwallpaper.utils.Utils;
import com.fendato.cwallpaper.utils.ui.DialogUtils;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.umeng.analytics.MobclickAgent;

import rx.functions.Action1;

public class LaunchActivity extends Activity {

  /**
   * Used as the page name in the analytics page start and end calls, so both calls report the same
   * page.
   */
  private final String tag = "LaunchActivity";

  @BindView(R.id.intro_container) RelativeLayout mIntroContainer;
  @BindView(R.id.activate_button) Button mActivateButton;

  private boolean isActivating = false;
  private Handler handler = new Handler();

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_launch);
    // Lays the content out under the status and navigation bars and hides both; IMMERSIVE keeps
    // the navigation bar hidden while the user interacts with the screen.
    getWindow().getDecorView()
        .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE);
    // Must follow setContentView, since the bound ids only exist once the layout is inflated;
    // showIntro reads mIntroContainer right after.
    ButterKnife.bind(this);
    showIntro();

    // Set up the default story book once
    SharedPreferences sp = CUtils.getPreferences();
    // The flag is written only in the success callback, so a failed or unfinished attempt is
    // retried on the next launch; a user who is not logged in skips this step.
    if (!sp.getBoolean("is_initialized_book", false) && Utils.isLoggedIn()) {
      StoryBookModel.setDefaultStoryBook()
          .subscribe(new Action1<Boolean>() {
            @Override public void call(Boolean success) {
              if (success) {
                CUtils.logInfo("\u9ed8\u8ba4\u8bb0\u672c\u521d\u59cb\u5316\u6210\u529f");
                SharedPreferences sp = CUtils.getPreferences();
                sp.edit().putBoolean("is_initialized_book", true).apply();
              }
            }
          });
    }

    if (Utils.isLoggedIn()) {
      TUserModel.syncUserData();
    }

    mActivateButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        onActivateClicked(view);
      }
    });
  }

  /**
   * isActivating blocks overlapping permission requests from repeated taps. It is cleared again on
   * denial or when moving on to the tutorial or MainActivity.
   */
  final void onActivateClicked(View v) {
    if (!isActivating) {
      isActivating = true;
      requestPermissions();
    }
  }

  private void showIntro() {
    if (mIntroContainer != null) {
      // Starting from 0 makes the 1000ms fade visible; a container whose alpha is already below 1
      // fades from its current value.
      if (mIntroContainer.getAlpha() == 1f) mIntroContainer.setAlpha(0f);
      mIntroContainer.setVisibility(View.VISIBLE);
      mIntroContainer.animate()
          .alpha(1f)
          .setDuration(1000)
          .withEndAction(null);
    }

    final View v = findViewById(R.id.activate_button);
    // The button stays transparent and disabled until the logo starts to fill.
    v.setAlpha(0f);
    v.setEnabled(false);
    // The fragment is declared in the activity layout; resetLogo runs before the animation starts
    // so the logo begins 16dp lower and the subtitle hidden.
    final AnimatedLogoFragment f = (AnimatedLogoFragment) getFragmentManager().findFragmentById(R.id.animated_logo_fragment);

    f.resetLogo();
    f.setFinishCallback(new Runnable() {
      @Override public void run() {
        showActivateButton(v);
      }
    });
    // A zero delay still defers the start to a later message on the main thread, so onCreate
    // finishes before the logo begins to animate.
    handler.postDelayed(new Runnable() {
      @Override public void run() {
        startLogoAnimation(f);
      }
    }, 0);
  }

  /**
   * The button is enabled at once, while its alpha fades in over 2800ms, so an early tap while it
   * is still faint already works.
   */
  private static void showActivateButton(final View v) {
    v.animate().alpha(1f).setDuration(2800);
    v.setEnabled(true);
  }

  private static void startLogoAnimation(final AnimatedLogoFragment f) {
    f.startAnimation();
  }

  private void requestPermissions() {
    // RxPermissions' request emits one Boolean that is true only when every listed permission is
    // granted.
    RxPermissions.getInstance(this)
        .request(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        .subscribe(new Action1<Boolean>() {
          @Override public void call(Boolean aBoolean) {
            onPermissionResult(aBoolean);
          }
        });
  }

  final void onPermissionResult(Boolean granted) {
    if (granted) {
      openNextScreen();
    } else {
      showPermissionDialog();
      isActivating = false;
    }
  }

  private void openNextScreen() {
    SharedPreferences sp = CUtils.getPreferences();
    isActivating = false;
    // The flag is false until TutorialActivity writes it, so the tutorial opens on first use. This
    // activity is not finished on that path, so backing out of the tutorial returns here with the
    // button usable again.
    if (!sp.getBoolean("isFistTime", false)) {
      Intent intent = new Intent(this, TutorialActivity.class);
      startActivity(intent);
    } else {
      startActivity(new Intent(this, MainActivity.class));
      finish();
    }
  }

  private void showPermissionDialog() {
    DialogUtils.showConfirmDialog(LaunchActivity.this, R.string.dialog_permission_title, R.string.dialog_permission_content,
        R.string.dialog_positive_settings, false,
        false, new MaterialDialog.SingleButtonCallback() {
          @Override public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
            onSettingsButtonClicked(dialog, which);
          }
        });
  }

  /**
   * The dialog's button requests the permissions again while the system can still ask for one of
   * them; when it can't, the button opens the app's settings, where they are allowed.
   */
  final void onSettingsButtonClicked(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
    // shouldShowRequestPermissionRationale returns true while a permission was denied but the
    // system may still ask; after the user chose not to be asked again it returns false, so this
    // branch falls back to the settings screen.
    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)
        || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
      requestPermissions();
    } else {
      // Opens the details screen of this package in system settings, where the user can grant the
      // permissions by hand.
      startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null)));
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    MobclickAgent.onPageStart(tag);
    MobclickAgent.onResume(this);
  }

  @Override
  public void onPause() {
    super.onPause();
    MobclickAgent.onPageEnd(tag);
    MobclickAgent.onPause(this);
  }
}
