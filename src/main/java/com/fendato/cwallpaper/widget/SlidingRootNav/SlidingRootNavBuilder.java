/*
 * Wraps an activity's existing content in a SlidingRootNav with a menu layout under it. inject
 * must run after setContentView: it moves the first child of the content frame into the new root,
 * gives it a background if it has none, restores the open state from a saved Bundle and registers
 * lifecycle callbacks that save that state for this activity only. The with- and add- methods just
 * collect options, so they must all be called before inject.
 */
package com.fendato.cwallpaper.widget.SlidingRootNav;

import android.app.Activity;
import android.app.Application;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fendato.cwallpaper.widget.SlidingRootNav.callback.DragStateListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 给 Activity 装上侧滑菜单：在 setContentView 之后调用，
 * new SlidingRootNavBuilder(activity).withMenuLayout(...).inject()
 */
public class SlidingRootNavBuilder {

    // 菜单是否打开，随 Activity 的 savedInstanceState 保存
    private static final String KEY_MENU_OPENED = "sliding_root_nav_menu_opened";

    private final Activity activity;
    /**
     * Inflated by inject, so it has to be set before then.
     */
    private int menuLayoutRes;
    private Bundle savedState;
    private final List<DragStateListener> dragStateListeners = new ArrayList<>();

    public SlidingRootNavBuilder(Activity activity) {
        this.activity = activity;
    }

    public SlidingRootNavBuilder withMenuLayout(int layoutRes) {
        this.menuLayoutRes = layoutRes;
        return this;
    }

    /**
     * 传入 Activity 的 savedInstanceState，重建时恢复菜单的开关状态
     */
    public SlidingRootNavBuilder withSavedState(Bundle savedState) {
        this.savedState = savedState;
        return this;
    }

    public SlidingRootNavBuilder addDragStateListener(DragStateListener listener) {
        dragStateListeners.add(listener);
        return this;
    }

    public SlidingRootNav inject() {
        ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
        // Precondition: the content frame already has a child, so setContentView must have run
        // first.
        View content = contentParent.getChildAt(0);
        contentParent.removeView(content);

        // 内容没有背景时用窗口背景，免得滑动时透出下面的菜单
        if (content.getBackground() == null) {
            TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
            content.setBackground(a.getDrawable(0));
            a.recycle();
        }

        final SlidingRootNav root = new SlidingRootNav(activity);
        // Passing root as the parent without attaching gives the menu layout parameters from its
        // XML root.
        View menu = LayoutInflater.from(activity).inflate(menuLayoutRes, root, false);
        root.setViews(menu, content);
        for (DragStateListener listener : dragStateListeners) {
            root.addDragStateListener(listener);
        }
        // Applied without animation before the root is attached, so a restored open menu is
        // already open on the first frame.
        if (savedState != null) {
            root.setMenuOpened(savedState.getBoolean(KEY_MENU_OPENED, false));
        }
        contentParent.addView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        activity.getApplication().registerActivityLifecycleCallbacks(new LifecycleCallbacks() {
            @Override
            public void onActivitySaveInstanceState(Activity saved, Bundle outState) {
                // The callbacks are application-wide, so each one checks that the activity is the
                // one this root was injected into.
                if (saved == activity) {
                    outState.putBoolean(KEY_MENU_OPENED, !root.isMenuHidden());
                }
            }

            @Override
            public void onActivityDestroyed(Activity destroyed) {
                if (destroyed == activity) {
                    // Unregistered on destroy so the application does not keep this activity and
                    // its views.
                    activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                }
            }
        });
        return root;
    }

    /**
     * Empty implementations for the callbacks inject does not use, leaving save-state and
     * destroyed to the subclass.
     */
    private abstract static class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }
    }
}
