/*
 * Supplies a toolbar action view: a 48dp square frame with the menu item's icon centered and a
 * small red dot pinned near its top right corner. The dot's visibility is kept in a field, so
 * setMessageIconVisible may be called before or after the view is built; once the view exists it
 * is updated directly. A click on the frame reports the integer registered through
 * setOnClickListener back to the listener, so one listener can serve several buttons.
 */
package com.fendato.cwallpaper.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ActionProvider;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * 工具栏上带未读徽章（右上角小红点）的按钮。
 * 菜单项里用 app:actionProviderClass 指定本类，图标取菜单项的 android:icon。
 */
public class BadgeActionProvider extends ActionProvider {

    /**
     * Set only when onCreateActionView runs; it stays null before that and is replaced if the view
     * is created again.
     */
    private View badgeView;
    private boolean messageIconVisible;
    private int what;
    private OnClickListener onClickListener;

    public BadgeActionProvider(Context context) {
        super(context);
    }

    @Override
    public View onCreateActionView() {
        // Without a menu item the view gets no icon and no content description, only the badge.
        return onCreateActionView(null);
    }

    @Override
    public View onCreateActionView(MenuItem forItem) {
        Context context = getContext();
        int size = dp(48);
        FrameLayout layout = new FrameLayout(context);
        layout.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        TypedValue background = new TypedValue();
        // The borderless pressed background is applied only when the theme defines the attribute;
        // otherwise the frame has no pressed feedback.
        if (context.getTheme().resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, background, true)) {
            layout.setBackgroundResource(background.resourceId);
        }

        ImageView icon = new ImageView(context);
        icon.setScaleType(ImageView.ScaleType.CENTER);
        if (forItem != null) {
            icon.setImageDrawable(forItem.getIcon());
            layout.setContentDescription(forItem.getTitle());
        }
        layout.addView(icon, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        badgeView = new View(context);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.RED);
        badgeView.setBackground(dot);
        FrameLayout.LayoutParams badgeParams = new FrameLayout.LayoutParams(dp(8), dp(8),
                Gravity.TOP | Gravity.END);
        // In the 48dp frame, 12dp margins put the 8dp dot 12 to 20dp in from the top and right
        // edges, over the corner of a 24dp icon centered at 12 to 36dp.
        badgeParams.topMargin = dp(12);
        badgeParams.rightMargin = dp(12);
        layout.addView(badgeView, badgeParams);
        // Applies any visibility chosen before the view existed.
        badgeView.setVisibility(messageIconVisible ? View.VISIBLE : View.GONE);

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener and what are read at click time, so a later setOnClickListener
                // takes effect without rebuilding the view.
                if (onClickListener != null) {
                    onClickListener.onClick(what);
                }
            }
        });
        return layout;
    }

    /**
     * 显示或隐藏未读徽章
     */
    public void setMessageIconVisible(boolean visible) {
        messageIconVisible = visible;
        if (badgeView != null) {
            badgeView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 点击按钮时回调 listener，并把 what 原样传回
     */
    public void setOnClickListener(int what, OnClickListener listener) {
        this.what = what;
        this.onClickListener = listener;
    }

    /**
     * Converts dp to pixels for the current screen density and truncates; at density 2.0, dp(8)
     * gives 16 and dp(48) gives 96.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getContext().getResources().getDisplayMetrics());
    }

    public interface OnClickListener {
        void onClick(int what);
    }
}
