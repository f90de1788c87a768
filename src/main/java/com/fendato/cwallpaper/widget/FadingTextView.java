/*
 * Cycles a text view through a list of strings, fading each one out and the next one in on a fixed
 * timer. setTexts shows the first entry, restart begins the timer, and a single posted Runnable
 * chains fade-out, text change, fade-in and the next post. The running flag and the pending
 * callback are the shared state that stop and onDetachedFromWindow clear to end the loop.
 */
package com.fendato.cwallpaper.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * 轮播文字：每隔一段时间淡出当前文字，换成下一条再淡入，循环往复
 */
public class FadingTextView extends AppCompatTextView {

    // 每条文字停留的时间
    private static final long TIMEOUT = 4000;
    /**
     * Length of each half of the cross-fade in milliseconds, so one swap takes 600 ms of animation
     * inside every cycle.
     */
    private static final long FADE_TIME = 300;

    /**
     * Starts as an empty array, so the length checks never meet a null.
     */
    private CharSequence[] texts = new CharSequence[0];
    private int position;
    private boolean running;

    /**
     * One step of the loop: the fade-out end action advances the index, sets the text, fades back
     * in and reposts itself.
     */
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            animate().alpha(0f).setDuration(FADE_TIME).withEndAction(new Runnable() {
                @Override
                public void run() {
                    // stop may have run during the fade-out, so the view is made opaque again and
                    // the loop is not continued.
                    if (!running || texts.length == 0) {
                        setAlpha(1f);
                        return;
                    }
                    // Wraps around; with 3 texts, position 2 becomes 0.
                    position = (position + 1) % texts.length;
                    setText(texts[position]);
                    animate().alpha(1f).setDuration(FADE_TIME).withEndAction(null);
                    postDelayed(next, TIMEOUT);
                }
            });
        }
    };

    public FadingTextView(Context context) {
        this(context, null);
    }

    public FadingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置要轮播的文字，从第一条显示；restart() 后开始轮播
     */
    public void setTexts(String[] texts) {
        // A null argument becomes an empty array, so the view keeps its current text and restart
        // will not start cycling.
        this.texts = texts == null ? new CharSequence[0] : texts;
        position = 0;
        if (this.texts.length > 0) {
            setText(this.texts[0]);
        }
    }

    /**
     * 停止轮播，停在当前文字
     */
    public void stop() {
        // Clears the flag first, so a fade-out end action that is already queued returns early.
        running = false;
        removeCallbacks(next);
        animate().cancel();
        setAlpha(1f);
    }

    /**
     * 从当前文字重新开始计时轮播
     */
    public void restart() {
        stop();
        // A single text has nothing to rotate to, so no timer is posted.
        if (texts.length > 1) {
            running = true;
            postDelayed(next, TIMEOUT);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes the pending Runnable so it is not left posted after the view leaves the window.
        stop();
    }
}
