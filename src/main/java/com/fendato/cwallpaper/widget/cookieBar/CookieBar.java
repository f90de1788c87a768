package com.fendato.cwallpaper.widget.cookieBar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendato.cwallpaper.R;

/**
 * 从屏幕顶部滑下的提示条：图标、标题、内容和一个操作按钮。
 * 显示 duration 毫秒后自动收回；点击操作按钮时先回调 OnActionClickListener 再收回。
 */
public class CookieBar {

    private static final long ANIMATION_TIME = 300;
    private static final int BACKGROUND_COLOR = 0xFF323232;

    private final Activity activity;
    private final Builder params;
    private LinearLayout cookieView;

    private CookieBar(Builder params) {
        this.activity = params.activity;
        this.params = params;
    }

    private void show() {
        final ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        cookieView = createView(activity);
        decorView.addView(cookieView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        cookieView.measure(View.MeasureSpec.makeMeasureSpec(decorView.getWidth(), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        cookieView.setTranslationY(-cookieView.getMeasuredHeight());
        cookieView.animate().translationY(0).setDuration(ANIMATION_TIME);
        cookieView.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, params.duration);
    }

    private void dismiss() {
        final View view = cookieView;
        final ViewGroup parent = (ViewGroup) view.getParent();
        if (parent == null) {
            return;
        }
        view.animate().translationY(-view.getHeight()).setDuration(ANIMATION_TIME)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        parent.removeView(view);
                    }
                });
    }

    private LinearLayout createView(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setBackgroundColor(BACKGROUND_COLOR);
        int padding = dp(context, 16);
        layout.setPadding(padding, padding + statusBarHeight(), padding, padding);
        // 吃掉点击，不让点击穿透到下面的界面
        layout.setClickable(true);

        if (params.iconRes != 0) {
            ImageView icon = new ImageView(context);
            icon.setImageResource(params.iconRes);
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(dp(context, 36), dp(context, 36));
            iconParams.rightMargin = padding;
            layout.addView(icon, iconParams);
        }

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        if (!TextUtils.isEmpty(params.title)) {
            TextView title = new TextView(context);
            title.setText(params.title);
            title.setTextColor(Color.WHITE);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            texts.addView(title);
        }
        if (!TextUtils.isEmpty(params.message)) {
            TextView message = new TextView(context);
            message.setText(params.message);
            message.setTextColor(0xDDFFFFFF);
            message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            texts.addView(message);
        }
        layout.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        if (!TextUtils.isEmpty(params.action)) {
            TextView action = new TextView(context);
            action.setText(params.action);
            action.setTextColor(ThemeResolver.getColor(context, R.attr.colorAccent, Color.WHITE));
            action.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            action.setTypeface(Typeface.DEFAULT_BOLD);
            action.setPadding(padding, padding / 2, 0, padding / 2);
            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (params.onActionClickListener != null) {
                        params.onActionClickListener.onClick();
                    }
                    dismiss();
                }
            });
            layout.addView(action);
        }
        return layout;
    }

    /**
     * 窗口不是全屏时，提示条要避开状态栏
     */
    private int statusBarHeight() {
        if ((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0) {
            return 0;
        }
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id == 0 ? 0 : activity.getResources().getDimensionPixelSize(id);
    }

    private static int dp(Context context, float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    public static class Builder {

        private final Activity activity;
        private String title;
        private String message;
        private int iconRes;
        private long duration = 2000;
        private String action;
        private OnActionClickListener onActionClickListener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setIcon(int iconRes) {
            this.iconRes = iconRes;
            return this;
        }

        /**
         * 显示多久后自动收回，毫秒
         */
        public Builder setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public Builder setAction(String action, OnActionClickListener onActionClickListener) {
            this.action = action;
            this.onActionClickListener = onActionClickListener;
            return this;
        }

        public CookieBar show() {
            CookieBar cookieBar = new CookieBar(this);
            cookieBar.show();
            return cookieBar;
        }
    }
}
