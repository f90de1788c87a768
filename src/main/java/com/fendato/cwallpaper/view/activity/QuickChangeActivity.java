/*
 * Starts QuickChangeService and finishes at once, so launching it (for example from the shortcut
 * SettingsActivity installs) shows no screen of its own.
 */
package com.fendato.cwallpaper.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fendato.cwallpaper.service.QuickChangeService;

public class QuickChangeActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startService(new Intent(this, QuickChangeService.class));
        finish();
    }
}
