/*
 * Static helpers that show a Snackbar on the given view. Two short-duration overloads take either
 * text or a string resource id, and a third takes a caller-chosen duration plus an action button
 * wired to a listener.
 */
package com.fendato.cwallpaper.utils;

import android.support.design.widget.Snackbar;
import android.view.View;

public class CSnack {
    public static void showSnackbar(View v, CharSequence text){
        Snackbar.make(v,text,Snackbar.LENGTH_SHORT).show();
    }
    public static void showSnackbar(View v, int text){
        Snackbar.make(v,text,Snackbar.LENGTH_SHORT).show();
    }
    public static void showSnackbarWithAction(View v, CharSequence text,CharSequence action,int duration,View.OnClickListener listener){
        Snackbar.make(v,text,duration)
                .setAction(action,listener)
                .show();
    }

}
