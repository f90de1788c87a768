/*
 * Plays an animated SVG logo. onCreateView loads the glyph paths and colors and starts the logo
 * pushed down by 16dp. When the view reports that the fill stage has started, the logo slides up
 * to rest, the subtitle drops in and fades in, and endAction runs. Callers should call
 * setEndAction before the fill begins and startLogoAnimation only after the view exists. resetLogo
 * puts the logo back in its starting pose.
 */
package com.fendato.cwallpaper.view.fragment;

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

/**
 * 开场动画的logo显示页面
 */

public class AnimatedLogoFragment extends Fragment {
    private AnimatedSvgView logoView;
    private View subtitleView;
    private Runnable endAction;
    private float translationOffset;

    @Override
    public void onCreate ( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        // Converts 16dp to pixels; at a display density of 3.0 this is 48 px. The value is the
        // logo's starting downward offset.
        translationOffset = TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics() );
    }

    @Nullable
    @Override
    public View onCreateView ( LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState ) {
        View view = inflater.inflate( R.layout.fragment_animated_logo, container, false );
        subtitleView = view.findViewById( R.id.logo_subtitle );
        logoView = ( AnimatedSvgView ) view.findViewById( R.id.animated_logo );
        // The glyph paths are set before the colors and the listener, on the freshly inflated
        // view.
        logoView.setGlyphStrings( AndroidLogoPaths.logoPaths );
        //fill paths
        logoView.setFillColors(
                new int[] { 255, 255, 255, 255, 255, 255 },
                new int[] { 255, 255, 255, 255, 255, 255 },
                new int[] { 255, 255, 255, 255, 255, 255 },
                new int[] { 255, 255, 255, 255, 255, 255 }
        );
        //trace paths
        int traceColor = Color.argb( 255, 255, 255, 255 );
        int[] traceColors = new int[ 6 ];
        // Alpha 50 out of 255 makes the residue white at about 20% opacity, while traceColor is
        // fully opaque white.
        int traceResidueColor = Color.argb( 50, 255, 255, 255 );
        int[] traceResidueColors = new int[ 6 ];
        // Gives each of the six slots the same trace and residue color.
        for ( int i = 0; i < traceColors.length; i++ ) {
            traceColors[ i ] = traceColor;
            traceResidueColors[ i ] = traceResidueColor;
        }
        logoView.setTraceColors( traceColors );
        logoView.setTraceResidueColors( traceResidueColors );

        logoView.setOnStateChangeListener( new AnimatedSvgView.OnStateChangeListener() {
            @Override
            public void onStateChange ( int state ) {
                // state 2: the fill stage has begun
                if ( state == AnimatedSvgView.STATE_FILL_STARTED ) {
                    subtitleView.setAlpha( 0f );
                    subtitleView.setVisibility( View.VISIBLE );
                    // The subtitle starts transparent and one full height above its place. It was
                    // INVISIBLE, not GONE, so it was laid out and getHeight returns its measured
                    // height.
                    subtitleView.setTranslationY( -subtitleView.getHeight() );
                    // Animate transition of logo & subtitle
                    AnimatorSet animatorSet = new AnimatorSet();
                    OvershootInterpolator overshootInterpolator = new OvershootInterpolator();
                    // With a single target value, each animator runs from the view's current
                    // value; the logo goes from translationOffset to 0 and the subtitle from minus
                    // its height to 0.
                    ObjectAnimator logoObjectAnimator = ObjectAnimator.ofFloat( logoView, View.TRANSLATION_Y, 0 );
                    ObjectAnimator subtitleObjectAnimator = ObjectAnimator.ofFloat( subtitleView, View.TRANSLATION_Y, 0 );
                    ObjectAnimator subtitleAlphaAnimator = ObjectAnimator.ofFloat( subtitleView, View.ALPHA, 1 );
                    logoObjectAnimator.setInterpolator( overshootInterpolator );
                    subtitleObjectAnimator.setInterpolator( overshootInterpolator );

                    // The 500 ms duration applies to all three animators. Only the two
                    // translations use OvershootInterpolator, so they pass 0 briefly and settle
                    // back, while the alpha does not overshoot.
                    animatorSet.setDuration( 500 ).playTogether(
                            logoObjectAnimator,
                            subtitleObjectAnimator,
                            subtitleAlphaAnimator
                    );
                    animatorSet.start();

                    // endAction runs as soon as the fill stage starts, not after the 500 ms
                    // transition. It is skipped if it was never set.
                    if ( endAction != null ) {
                        endAction.run();
                    }
                }
            }
        } );

        // Resetting here means the view starts shifted down with the subtitle hidden before
        // anything calls startLogoAnimation.
        resetLogo();   //初始状态
        return view;
    }

    //开始播放动画
    public void startLogoAnimation () {
        // Needs onCreateView to have run first; until then logoView is null.
        logoView.start();
    }

    public void setEndAction ( Runnable endAction ) {
        this.endAction = endAction;
    }

    /**
     * Also usable to replay the animation: it resets the SVG view, shifts the logo back down by
     * the offset and hides the subtitle again.
     */
    public void resetLogo () {
        logoView.reset();
        logoView.setTranslationY( translationOffset );
        subtitleView.setVisibility( View.INVISIBLE );
    }
}
