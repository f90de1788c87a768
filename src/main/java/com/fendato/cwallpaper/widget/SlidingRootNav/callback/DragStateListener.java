/*
 * Callbacks for the start and end of a menu drag or settle animation.
 */
package com.fendato.cwallpaper.widget.SlidingRootNav.callback;

/**
 * 侧滑菜单拖动（或打开、关闭动画）的开始与结束
 */
public interface DragStateListener {

    void onDragStart();

    /**
     * @param isMenuOpened 停下来时菜单是否打开
     */
    void onDragEnd(boolean isMenuOpened);
}
