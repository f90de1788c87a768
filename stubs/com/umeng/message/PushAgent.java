// Stand-in for com.umeng.message.PushAgent (Umeng push SDK): there is no push service here. onAppStart only
// counts the app starts it is told of, in the app's preferences, as the push statistics would; enable and disable
// keep the push switch there ("enabled") and answer onSuccess at once.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

public class PushAgent {

    private static PushAgent instance;
    private final SharedPreferences prefs;

    private PushAgent(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("umeng_push_stand_in", Context.MODE_PRIVATE);
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) instance = new PushAgent(context);
        return instance;
    }

    public void onAppStart() {
        prefs.edit().putInt("app_starts", prefs.getInt("app_starts", 0) + 1).apply();
    }

    public void enable(IUmengCallback callback) {
        prefs.edit().putBoolean("enabled", true).apply();
        callback.onSuccess();
    }

    public void disable(IUmengCallback callback) {
        prefs.edit().putBoolean("enabled", false).apply();
        callback.onSuccess();
    }
}
