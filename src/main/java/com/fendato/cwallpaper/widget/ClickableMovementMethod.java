/*
 * Movement method for a TextView that reacts only to touches landing on a ClickableSpan and
 * returns false for all others, so those touches fall through to the parent. onTouchEvent maps the
 * touch point to a text offset through the layout, claims down and up events over a span, and
 * fires the span's onClick on up. getInstance hands out one shared instance.
 */
package com.fendato.cwallpaper.widget;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.BaseMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 只把点在 ClickableSpan 上的触摸交给span，其余的触摸不消费，
 * 这样TextView设为不可点击时，整行的点击仍由列表项处理
 */
public class ClickableMovementMethod extends BaseMovementMethod {

    private static ClickableMovementMethod instance;

    public static ClickableMovementMethod getInstance() {
        if (instance == null) {
            instance = new ClickableMovementMethod();
        }
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getActionMasked();
        // Move and cancel events return false, so only down and up can ever be claimed.
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_UP) {
            return false;
        }
        // Turns view-relative touch coordinates into layout coordinates by removing the padding
        // and adding the scroll offset.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        Layout layout = widget.getLayout();
        if (layout == null) {
            return false;
        }
        int line = layout.getLineForVertical(y);
        // Touches in the blank area left or right of a line's text are rejected; without this,
        // getOffsetForHorizontal would snap them to the nearest character and could hit a span at
        // the end of the line.
        if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) {
            return false;
        }
        int offset = layout.getOffsetForHorizontal(line, x);
        ClickableSpan[] spans = buffer.getSpans(offset, offset, ClickableSpan.class);
        if (spans.length == 0) {
            return false;
        }
        // Returning true on down as well as up keeps the gesture with this text view, while
        // onClick fires only once, on up.
        if (action == MotionEvent.ACTION_UP) {
            spans[0].onClick(widget);
        }
        return true;
    }

    @Override
    public void initialize(TextView widget, Spannable text) {
    }

    @Override
    public boolean canSelectArbitrarily() {
        return false;
    }
}
