/*
 * Callback that reports a changed message count to its listener.
 */
package com.fendato.cwallpaper.listener;

public interface OnMessageStateChangeListener {
    /**
     * @desc 消息数改变折监听
     */
    public void onMessageStateChanged(int num);
}
