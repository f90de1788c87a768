package com.fendato.cwallpaper.module;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.bmob.v3.BmobSMS;
import cn.bmob.v3.BmobStore;
import cn.bmob.v3.BmobUser;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.LogInListener;
import cn.bmob.v3.listener.QueryListener;

import com.fendato.cwallpaper.model.bean.TUser;

import org.json.JSONObject;

import java.util.List;
import java.util.function.BooleanSupplier;

/** Shared steps of the leaf-screen tests: log a user in through the backend stand-in, wait for background work. */
public final class LeafScreens {

    private LeafScreens() {
    }

    /** Signs in (or up) by phone and SMS code, as the login screen does; returns the user's objectId. */
    public static String login(String phone) {
        BmobSMS.requestSMSCode(phone, "注册模板", new QueryListener<Integer>() {
            @Override
            public void done(Integer smsId, BmobException e) {
            }
        });
        List<JSONObject> codes = BmobStore.get().smsCodes(phone);
        BmobUser.signOrLoginByMobilePhone(phone, codes.get(codes.size() - 1).optString("code"),
                new LogInListener<TUser>() {
                    @Override
                    public void done(TUser user, BmobException e) {
                    }
                });
        idle();
        return BmobStore.get().currentUserId();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper while background work goes on, until the condition holds (at most ~5 s). */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        return waitFor(condition, 500);
    }

    public static boolean waitFor(BooleanSupplier condition, int tries) throws InterruptedException {
        for (int i = 0; i < tries; i++) {
            idle();
            if (condition.getAsBoolean()) return true;
            Thread.sleep(10);
        }
        return false;
    }
}
