package com.fendato.cwallpaper.widget.cookieBar;

/**
 * Interface to be implemented to receive click events on the action button
 */
public interface OnActionClickListener {

    /**
     * Called when the action button is clicked
     */
    public void onClick();
}
