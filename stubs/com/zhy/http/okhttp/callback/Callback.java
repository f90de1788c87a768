// Stand-in for okhttputils' response callback (com.zhy.http.okhttp): turns the response body into
// a result on the worker thread; the two outcomes arrive on the main thread.
package com.zhy.http.okhttp.callback;

import java.io.InputStream;

import okhttp3.Call;

public abstract class Callback<T> {

    public abstract T parseStream(InputStream body, int id) throws Exception;

    /** The request failed; call is null when the URL was read without okhttp3 (file:). */
    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
