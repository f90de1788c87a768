// Stand-in for the okhttputils library (com.zhy.http.okhttp), which no registry serves: only the
// members the app calls. A GET request is handed on to okhttp3 (request.RequestCall) and the
// callback arrives on the main thread.
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.GetBuilder;

public class OkHttpUtils {

    /** Starts a GET request. */
    public static GetBuilder get() {
        return new GetBuilder();
    }
}
