/*
 * Receives the broadcast fired by the alarm that AutoSyncService schedules, and starts that
 * service again only while the sync switch preference is on, so turning the switch off ends the
 * refresh cycle.
 */
package com.fendato.cwallpaper.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.fendato.cwallpaper.app.APP;
import com.fendato.cwallpaper.service.AutoSyncService;

public class AutoSyncReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences config = PreferenceManager.getDefaultSharedPreferences(APP.getContext());
        // A missing key counts as off, so nothing is started until the user turns sync on.
        boolean sync = config.getBoolean("pref_sync_switch", false);
        // 是否开启自动更新
        if(sync){
            Intent autoSyncService = new Intent(context, AutoSyncService.class);
            context.startService(autoSyncService);
        }
    }
}
