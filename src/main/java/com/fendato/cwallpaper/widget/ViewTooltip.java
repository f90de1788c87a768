/*
 * Shows a text bubble centered under a target view, added as an overlay child of the window's root
 * view. Builder-style setters collect the text, auto-hide delay and tap-to-dismiss option, and
 * show defers all work with a post so the target has been laid out. showIn builds, measures and
 * positions the bubble, fades it in, and schedules or wires a shared hide Runnable that fades it
 * out and removes it.
 */
package com.fendato.cwallpaper.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 在某个view旁边显示的提示气泡，可定时自动消失、点击消失。
 * 用法：ViewTooltip.on(view).position(...).text(...).show()
 */
public class ViewTooltip {

    public enum Position {
        BOTTOM
    }

    /**
     * Fade-in and fade-out duration in milliseconds.
     */
    private static final long FADE_TIME = 200;

    private final View target;
    private Position position = Position.BOTTOM;
    private String text;
    private boolean autoHide;
    /**
     * Delay in milliseconds before auto-hide; used only when autoHide is true.
     */
    private long duration;
    private boolean clickToHide;

    private ViewTooltip(View target) {
        this.target = target;
    }

    public static ViewTooltip on(View target) {
        return new ViewTooltip(target);
    }

    public ViewTooltip position(Position position) {
        this.position = position;
        return this;
    }

    public ViewTooltip text(String text) {
        this.text = text;
        return this;
    }

    /**
     * autoHide 为 true 时，显示 duration 毫秒后自动消失
     */
    public ViewTooltip autoHide(boolean autoHide, long duration) {
        this.autoHide = autoHide;
        this.duration = duration;
        return this;
    }

    public ViewTooltip clickToHide(boolean clickToHide) {
        this.clickToHide = clickToHide;
        return this;
    }

    /**
     * 等目标view布局好以后，把气泡加到窗口的根布局上
     */
    public void show() {
        target.post(new Runnable() {
            @Override
            public void run() {
                View root = target.getRootView();
                if (root instanceof ViewGroup) {
                    showIn((ViewGroup) root);
                }
            }
        });
    }

    private void showIn(final ViewGroup root) {
        Context context = target.getContext();
        final TextView tooltip = new TextView(context);
        tooltip.setText(text);
        tooltip.setTextColor(Color.WHITE);
        tooltip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int padding = dp(context, 8);
        tooltip.setPadding(padding * 2, padding, padding * 2, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xDD333333);
        background.setCornerRadius(dp(context, 4));
        tooltip.setBackground(background);

        // Measured up front, capped at the root width, because its size is needed to position it
        // before it is added.
        tooltip.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int[] targetLocation = new int[2];
        int[] rootLocation = new int[2];
        target.getLocationInWindow(targetLocation);
        root.getLocationInWindow(rootLocation);
        // Centers the bubble under the target in root coordinates. Example: a target at x 500 and
        // 100 wide with a 300-wide bubble gives 500 - 100 = 400.
        int x = targetLocation[0] - rootLocation[0] + (target.getWidth() - tooltip.getMeasuredWidth()) / 2;
        // Clamped so the bubble stays inside the root. Example: a target at x 1000 and 60 wide in
        // a 1080 root gives 880, clamped to 780.
        x = Math.max(0, Math.min(x, root.getWidth() - tooltip.getMeasuredWidth()));
        int y = targetLocation[1] - rootLocation[1];
        if (position == Position.BOTTOM) {
            y += target.getHeight() + dp(context, 4);
        }
        // Positioned by translation because it is added with wrap-content parameters and no
        // gravity or margins.
        tooltip.setTranslationX(x);
        tooltip.setTranslationY(y);

        final Runnable hide = new Runnable() {
            @Override
            public void run() {
                tooltip.animate().alpha(0f).setDuration(FADE_TIME).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        root.removeView(tooltip);
                    }
                });
            }
        };
        if (clickToHide) {
            tooltip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping hides it now and drops any pending auto-hide, so hide does not run a
                    // second time.
                    tooltip.removeCallbacks(hide);
                    hide.run();
                }
            });
        }
        // Starts transparent so it fades in after being added.
        tooltip.setAlpha(0f);
        root.addView(tooltip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        tooltip.animate().alpha(1f).setDuration(FADE_TIME);
        if (autoHide) {
            tooltip.postDelayed(hide, duration);
        }
    }

    private static int dp(Context context, float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }
}
