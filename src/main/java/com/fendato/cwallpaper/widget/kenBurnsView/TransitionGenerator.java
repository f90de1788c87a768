package com.fendato.cwallpaper.widget.kenBurnsView;

import android.graphics.RectF;

/**
 * Generates the next transition for a drawable within a viewport.
 */
public interface TransitionGenerator {

    public Transition generateNextTransition(RectF drawableBounds, RectF viewport);
}
