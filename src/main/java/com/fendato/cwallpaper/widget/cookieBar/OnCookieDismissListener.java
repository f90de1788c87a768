package com.fendato.cwallpaper.widget.cookieBar;

/**
 * Interface to be implemented to receive a callback for dismissal
 */
public interface OnCookieDismissListener {

    /**
     * Called when the CookieBar dismisses
     */
    public void onDismiss();
}
