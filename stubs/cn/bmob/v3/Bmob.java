// Stand-in for the Bmob SDK's entry class cn.bmob.v3.Bmob: the app context and the server time of the local backend
// (stubs/, see BmobStore). Callbacks of the stand-in are delivered on the main thread, as the SDK does.
package cn.bmob.v3;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.bmob.v3.listener.QueryListener;

public class Bmob {

    private static Context context;

    public static void initialize(Context ctx, String appId) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    /** The context given to initialize, else the running application. */
    public static Context getApplicationContext() {
        if (context != null) {
            return context;
        }
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("Bmob 未初始化", e);
        }
    }

    /** Server time in seconds. */
    public static void getServerTime(final QueryListener<Long> listener) {
        final long seconds = BmobStore.serverTimeSeconds();
        post(new Runnable() {
            @Override
            public void run() {
                listener.done(seconds, null);
            }
        });
    }

    static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
