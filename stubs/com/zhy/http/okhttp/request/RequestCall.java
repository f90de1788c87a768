// Stand-in for okhttputils' request call (com.zhy.http.okhttp): runs the GET on a worker thread
// through okhttp3 and hands the response to the callback. okhttp3 reads no file: URLs, so a file:
// URL (the local backend's pictures) is read here by its path (a query such as ?w=1080 changes
// nothing) and handed on the same way.
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.Callback;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {

    private static final OkHttpClient client = new OkHttpClient();
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private final String url;
    private final int id = 0;

    public RequestCall(String url) {
        this.url = url;
    }

    public <T> void execute(final Callback<T> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        executor.execute(() -> {
            Call call = null;
            try {
                T result;
                if (url != null && url.startsWith("file:")) {
                    try (InputStream in = new FileInputStream(URI.create(url).getPath())) {
                        result = callback.parseStream(in, id);
                    }
                } else {
                    call = client.newCall(new Request.Builder().url(url).build());
                    try (Response response = call.execute()) {
                        if (!response.isSuccessful())
                            throw new IOException("request failed, code " + response.code());
                        result = callback.parseStream(response.body().byteStream(), id);
                    }
                }
                final T done = result;
                main.post(() -> callback.onResponse(done, id));
            } catch (Exception e) {
                final Call failed = call;
                main.post(() -> callback.onError(failed, e, id));
            }
        });
    }
}
