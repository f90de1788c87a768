/*
 * A root FrameLayout holding a menu under the activity content, where a progress value from 0 to 1
 * slides the content right and shrinks it. Touches near the left edge (closed) or on the content
 * (open) become horizontal drags that set progress directly; on release settleTo animates to the
 * nearer end. DragStateListeners hear onDragStart when a drag or settle begins and onDragEnd when
 * a settle finishes, and applyProgress is the single place that writes progress and moves the
 * views.
 */
package com.fendato.cwallpaper.widget.SlidingRootNav;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.fendato.cwallpaper.widget.SlidingRootNav.callback.DragStateListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 侧滑根布局：菜单在下层，原来的内容在上层。打开菜单时内容向右滑开并略微缩小，露出菜单。
 * 由 SlidingRootNavBuilder.inject() 创建并替换 Activity 的内容。
 */
public class SlidingRootNav extends FrameLayout {

    /**
     * Content scale at full open; it shrinks linearly from 1 down to this.
     */
    private static final float MIN_CONTENT_SCALE = 0.8f;
    /**
     * Time in milliseconds for a full 0-to-1 settle, shortened in proportion to the remaining
     * distance.
     */
    private static final long SETTLE_TIME = 250;

    private final List<DragStateListener> dragStateListeners = new ArrayList<>();
    private final int maxDragDistance;
    private final int edgeSize;
    private final int touchSlop;

    private View menuView;
    private View contentView;
    private float dragProgress;
    private ValueAnimator settleAnimator;

    private float downX;
    private float downY;
    private float downProgress;
    private boolean canDrag;
    private boolean dragging;

    SlidingRootNav(Context context) {
        super(context);
        // How far the content moves right at full open, also the drag distance that maps to
        // progress 1.
        maxDragDistance = dp(180);
        edgeSize = dp(24);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    void setViews(View menuView, View contentView) {
        this.menuView = menuView;
        this.contentView = contentView;
        addView(menuView);
        // The content is added last, so it draws above the menu and gets touches first.
        addView(contentView);
        applyProgress(dragProgress);
    }

    void addDragStateListener(DragStateListener listener) {
        dragStateListeners.add(listener);
    }

    /**
     * 菜单是否完全收起
     */
    public boolean isMenuHidden() {
        return dragProgress == 0f;
    }

    public void openMenu() {
        settleTo(true);
    }

    public void closeMenu() {
        settleTo(false);
    }

    /**
     * 不经动画直接打开或关闭，用于恢复保存的状态
     */
    void setMenuOpened(boolean opened) {
        applyProgress(opened ? 1f : 0f);
    }

    private void settleTo(final boolean open) {
        // Read before cancelling, because cancel stops the animator.
        boolean settling = settleAnimator != null && settleAnimator.isStarted();
        if (settleAnimator != null) {
            settleAnimator.cancel();
        }
        // onDragStart fires only if no drag or settle is already under way, since that one already
        // announced a start.
        if (!dragging && !settling) {
            for (DragStateListener listener : dragStateListeners) {
                listener.onDragStart();
            }
        }
        dragging = false;
        settleAnimator = ValueAnimator.ofFloat(dragProgress, open ? 1f : 0f);
        // Example: from 0.3 to open gives 0.7 * 250 = 175 ms; already at the target gives 0 ms.
        settleAnimator.setDuration((long) (SETTLE_TIME * Math.abs(dragProgress - (open ? 1f : 0f))));
        settleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                applyProgress((Float) animation.getAnimatedValue());
            }
        });
        settleAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                // Cancelling an Animator also delivers onAnimationEnd, so this flag keeps a
                // superseded settle from snapping or reporting an end.
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled) {
                    return;
                }
                applyProgress(open ? 1f : 0f);
                for (DragStateListener listener : dragStateListeners) {
                    listener.onDragEnd(open);
                }
            }
        });
        settleAnimator.start();
    }

    private void applyProgress(float progress) {
        dragProgress = progress;
        if (contentView == null) {
            return;
        }
        // Example: progress 0.5 gives scale 0.9 and a shift of half of maxDragDistance.
        float scale = 1f - (1f - MIN_CONTENT_SCALE) * progress;
        // Pivoting at the left middle keeps the shrinking content's left edge at the translation
        // and centers it vertically.
        contentView.setPivotX(0);
        contentView.setPivotY(contentView.getHeight() / 2f);
        contentView.setScaleX(scale);
        contentView.setScaleY(scale);
        contentView.setTranslationX(maxDragDistance * progress);
        // Hiding the menu at 0 keeps it from receiving touches behind the content.
        menuView.setVisibility(progress == 0f ? INVISIBLE : VISIBLE);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Reapplied after layout because the pivot depends on the content height, which is zero
        // before the first layout.
        applyProgress(dragProgress);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downProgress = dragProgress;
                dragging = false;
                // 关闭时只能从左边缘拉出；打开时可以拖动内容部分
                canDrag = dragProgress == 0f ? downX < edgeSize
                        : downX >= contentView.getTranslationX();
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                // Steals the gesture only once horizontal movement passes the touch slop and
                // outweighs vertical movement, leaving vertical scrolls to children.
                if (canDrag && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    startDrag();
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Claims the gesture here when no child took the down, so later moves arrive in
                // this method.
                return canDrag;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    if (!canDrag || Math.abs(event.getX() - downX) <= touchSlop) {
                        return canDrag;
                    }
                    startDrag();
                }
                // Progress is measured from where the gesture started. Example: from 0, moving
                // right by half of maxDragDistance gives 0.5; the result is clamped to 0..1.
                float progress = downProgress + (event.getX() - downX) / maxDragDistance;
                applyProgress(Math.max(0f, Math.min(1f, progress)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // Released past halfway it opens, otherwise it closes.
                    settleTo(dragProgress > 0.5f);
                    return true;
                }
                return false;
            default:
                return dragging;
        }
    }

    private void startDrag() {
        if (dragging) {
            return;
        }
        if (settleAnimator != null) {
            // A running settle is cancelled so the finger takes over from the animation without an
            // end callback.
            settleAnimator.cancel();
        }
        dragging = true;
        // Keeps ancestors from taking the rest of this drag.
        getParent().requestDisallowInterceptTouchEvent(true);
        for (DragStateListener listener : dragStateListeners) {
            listener.onDragStart();
        }
    }

    private int dp(float value) {
        // The cast truncates, so fractional pixel sizes round down.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
