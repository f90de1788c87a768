/*
 * Shows an animated SVG logo with a subtitle, and tells its host when the logo starts to fill.
 * resetLogo pushes the logo 16dp down and hides the subtitle; startAnimation starts the logo's
 * animation; when the view reports that the fill has started, the logo slides back up and the
 * subtitle drops in and fades in at the same time. The finish callback runs at that moment.
 * resetLogo and startAnimation use views created in onCreateView, so they must not be called
 * before it.
 */
package com.fendato.cwallpaper.module.launch;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;

import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.utils.AndroidLogoPaths;
import com.fendato.cwallpaper.utils.ui.AnimatedSvgView;

public class AnimatedLogoFragment extends Fragment {

  /**
   * Computed in onCreate, which runs before onCreateView, so it is ready when onCreateView calls
   * resetLogo.
   */
  private float subtitleOffset;
  private AnimatedSvgView logoView;
  private View subtitleView;
  private Runnable finishCallback;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Converts 16dp to pixels for the current screen; at density 2.0 this gives 32px, the distance
    // the logo is pushed down before it animates.
    subtitleOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
        getResources().getDisplayMetrics());
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_animated_logo, container, false);

    subtitleView = view.findViewById(R.id.logo_subtitle);
    logoView = (AnimatedSvgView) view.findViewById(R.id.animated_logo);
    logoView.setGlyphStrings(AndroidLogoPaths.logoPaths);
    logoView.setFillColors(new int[] {
        255, 255, 255, 255, 255, 255
    }, new int[] {
        255, 255, 255, 255, 255, 255
    }, new int[] {
        255, 255, 255, 255, 255, 255
    }, new int[] {
        255, 255, 255, 255, 255, 255
    });
    // Each glyph traces in opaque white and leaves a residue of white at alpha 50 of 255; both
    // arrays have six entries, one per value set.
    int mLogoColor = Color.argb(255, 255, 255, 255);
    int[] temp = new int[6];
    int mSkinColor = Color.argb(50, 255, 255, 255);
    int[] temp1 = new int[6];
    for (int i = 0; i < temp.length; i++) {
      temp[i] = mLogoColor;
      temp1[i] = mSkinColor;
    }

    logoView.setTraceColors(temp);
    logoView.setTraceResidueColors(temp1);
    logoView.setOnStateChangeListener(new AnimatedSvgView.OnStateChangeListener() {

      @Override
      public void onStateChange(int state) {
        onLogoStateChanged(state);
      }
    });
    resetLogo();

    return view;
  }

  /**
   * Only the start of the fill triggers anything; every other state is ignored.
   */
  private void onLogoStateChanged(int state) {
    if (state == AnimatedSvgView.STATE_FILL_STARTED) {
      subtitleView.setAlpha(0f);
      subtitleView.setVisibility(View.VISIBLE);
      // Places the subtitle one full height above its resting spot, so it slides down by that
      // distance; if it has not been laid out, its height is 0 and it only fades in.
      subtitleView.setTranslationY(-subtitleView.getHeight());
      AnimatorSet set = new AnimatorSet();
      OvershootInterpolator interpolator = new OvershootInterpolator();
      ObjectAnimator logoUp = ObjectAnimator.ofFloat(logoView, View.TRANSLATION_Y, 0);
      ObjectAnimator textDown = ObjectAnimator.ofFloat(subtitleView, View.TRANSLATION_Y, 0);
      ObjectAnimator alpha = ObjectAnimator.ofFloat(subtitleView, View.ALPHA, 1);
      logoUp.setInterpolator(interpolator);
      textDown.setInterpolator(interpolator);
      // The 500ms duration set on the AnimatorSet applies to all three animators; only the two
      // movements overshoot, while the alpha fade runs with the default interpolator.
      set.setDuration(500).playTogether(logoUp, textDown, alpha);
      set.start();

      // The callback runs right after the set starts, not when it ends, so the host reacts at the
      // beginning of the fill.
      if (finishCallback != null) finishCallback.run();
    }
  }

  public void startAnimation() {
    logoView.start();
  }

  public void setFinishCallback(Runnable callback) {
    finishCallback = callback;
  }

  public void resetLogo() {
    logoView.reset();
    logoView.setTranslationY(subtitleOffset);
    subtitleView.setVisibility(View.INVISIBLE);
  }
}
