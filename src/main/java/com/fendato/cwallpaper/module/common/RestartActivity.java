/*
 * Starts MainActivity in a fresh task and finishes itself at once with a fade-in, so every earlier
 * activity is discarded.
 */
package com.fendato.cwallpaper.module.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fendato.cwallpaper.module.main.MainActivity;

/**
 * 重启应用：清空任务栈后重新打开主界面（切换主题后使用，新主题随之生效）
 */
public class RestartActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TASK takes effect only together with NEW_TASK; the pair empties the existing task
        // before MainActivity starts.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, 0);
        finish();
    }
}
