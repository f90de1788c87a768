// Stand-in for the MaterialIntroView library (co.mobiwise.materialintro): a one-time hint laid over the whole
// Activity that dims everything except a round cut-out around a target view, shows a text, and is remembered
// (by its usage id, in SharedPreferences) so it is shown only once.
package co.mobiwise.materialintro.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import co.mobiwise.materialintro.animation.MaterialIntroListener;
import co.mobiwise.materialintro.shape.Focus;
import co.mobiwise.materialintro.shape.FocusGravity;

public class MaterialIntroView extends FrameLayout {

    private static final String PREFS = "material_intro_preferences";

    private final Activity activity;
    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextView infoView;
    private View target;
    private Focus focus = Focus.NORMAL;
    private FocusGravity focusGravity = FocusGravity.CENTER;
    private long delayMillis;
    private boolean fadeAnimation;
    private boolean dotAnimation;
    private boolean dismissOnTouch;
    private boolean performClick;
    private String usageId;
    private MaterialIntroListener listener;

    private MaterialIntroView(Activity activity) {
        super(activity);
        this.activity = activity;
        setWillNotDraw(false);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        dotPaint.setColor(Color.WHITE);
        infoView = new TextView(activity);
        infoView.setTextColor(Color.WHITE);
        infoView.setGravity(Gravity.CENTER);
        int pad = (int) (24 * activity.getResources().getDisplayMetrics().density);
        infoView.setPadding(pad, pad, pad, pad);
        // The text always sits at the bottom edge as a plain TextView, unlike the library, which
        // places its info card above or below the target depending on where the target lies.
        addView(infoView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The target's rectangle in this overlay's coordinates, or null when there is no target. */
    private Rect targetRect() {
        if (target == null) return null;
        int[] t = new int[2];
        int[] me = new int[2];
        target.getLocationInWindow(t);
        getLocationInWindow(me);
        return new Rect(t[0] - me[0], t[1] - me[1],
                t[0] - me[0] + target.getWidth(), t[1] - me[1] + target.getHeight());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int save = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        canvas.drawColor(0xB3000000);
        Rect r = targetRect();
        if (r != null) {
            float cx;
            switch (focusGravity) {
                case LEFT:
                    cx = r.left + r.width() / 4f;
                    break;
                case RIGHT:
                    cx = r.right - r.width() / 4f;
                    break;
                default:
                    cx = r.exactCenterX();
                    break;
            }
            float half = Math.max(r.width(), r.height()) / 2f;
            float radius;
            switch (focus) {
                case MINIMUM:
                    radius = Math.min(r.width(), r.height()) / 4f;
                    break;
                case ALL:
                    radius = half;
                    break;
                default:
                    radius = half / 2f;
                    break;
            }
            canvas.drawCircle(cx, r.exactCenterY(), Math.max(radius, 1f), clearPaint);
            // A still white dot is drawn here, whereas the library shows an animated dot on the
            // target.
            if (dotAnimation) {
                canvas.drawCircle(cx, r.exactCenterY(), Math.max(radius / 6f, 4f), dotPaint);
            }
        }
        canvas.restoreToCount(save);
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Rect r = targetRect();
            boolean onTarget = r != null && r.contains((int) event.getX(), (int) event.getY());
            if (onTarget && performClick) {
                dismiss();
                target.performClick();
            } else if (dismissOnTouch) {
                dismiss();
            }
        }
        return true;
    }

    /**
     * The overlay is removed at once with no fade-out, while the library fades it out first when
     * fade animation is enabled.
     */
    private void dismiss() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) parent.removeView(this);
        if (usageId != null) prefs(activity).edit().putBoolean(usageId, true).apply();
        if (listener != null) listener.onUserClicked(usageId);
    }

    private void show() {
        if (usageId != null && prefs(activity).getBoolean(usageId, false)) return;
        // a view that is not attached keeps posted work until it is, so the main looper runs it
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing() || getParent() != null) return;
                ((ViewGroup) activity.getWindow().getDecorView()).addView(MaterialIntroView.this,
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                if (fadeAnimation) {
                    setAlpha(0f);
                    animate().alpha(1f).setDuration(300).start();
                }
            }
        }, delayMillis);
    }

    public static class Builder {
        private final MaterialIntroView view;

        public Builder(Activity activity) {
            view = new MaterialIntroView(activity);
        }

        public Builder enableDotAnimation(boolean enable) {
            view.dotAnimation = enable;
            return this;
        }

        public Builder enableFadeAnimation(boolean enable) {
            view.fadeAnimation = enable;
            return this;
        }

        public Builder dismissOnTouch(boolean dismiss) {
            view.dismissOnTouch = dismiss;
            return this;
        }

        public Builder performClick(boolean performClick) {
            view.performClick = performClick;
            return this;
        }

        public Builder setFocusGravity(FocusGravity focusGravity) {
            view.focusGravity = focusGravity;
            return this;
        }

        public Builder setFocusType(Focus focus) {
            view.focus = focus;
            return this;
        }

        public Builder setDelayMillis(int delayMillis) {
            view.delayMillis = delayMillis;
            return this;
        }

        public Builder setListener(MaterialIntroListener listener) {
            view.listener = listener;
            return this;
        }

        public Builder setInfoText(CharSequence text) {
            view.infoView.setText(text);
            return this;
        }

        public Builder setTarget(View target) {
            view.target = target;
            return this;
        }

        public Builder setUsageId(String usageId) {
            view.usageId = usageId;
            return this;
        }

        public MaterialIntroView show() {
            view.show();
            return view;
        }
    }
}
