package com.fendato.cwallpaper.module.detail;

import android.app.Activity;
import android.content.Intent;

import cn.bmob.v3.BmobStore;

import com.fendato.cwallpaper.model.bean.TuringPic;
import com.fendato.cwallpaper.module.LeafScreens;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.Serializable;

/** Shared steps of the detail-screen tests: rows in the backend stand-in, beans as the lists pass them, screens. */
public final class DetailScreens {

    private DetailScreens() {
    }

    public static JSONObject user(String name) throws Exception {
        return BmobStore.get().insert("_User", new JSONObject().put("username", name)
                .put("followerCount", 0).put("followCount", 0));
    }

    public static JSONObject pointer(JSONObject row, String table) {
        return BmobStore.pointer(table, row.optString("objectId"));
    }

    /** A picture by a new author, as a list hands it over (its author included). */
    public static TuringPic pic(String url) throws Exception {
        JSONObject row = BmobStore.get().insert("TuringPic", new JSONObject().put("url", url)
                .put("publishUser", pointer(user("画师"), "_User"))
                .put("isPublish", true).put("locked", false).put("copyrightType", 303).put("quality", 11)
                .put("likesCount", 0).put("collectCount", 0).put("commentCount", 0));
        return bean("TuringPic", row, "publishUser", TuringPic.class);
    }

    public static <T> T bean(String table, JSONObject row, String include, Class<T> type) {
        return BmobStore.get().toBean(BmobStore.get().include(table, row, include), type);
    }

    /** Starts a screen with "Turing_data" as its callers put it, and lets it settle. */
    public static <A extends Activity> A open(Class<A> screen, Serializable data) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("Turing_data", data);
        A activity = Robolectric.buildActivity(screen, intent).setup().get();
        LeafScreens.idle();
        return activity;
    }

    /** Lets background reads of the local database (Rx io thread) reach the screen. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            LeafScreens.idle();
            Thread.sleep(10);
        }
    }
}
