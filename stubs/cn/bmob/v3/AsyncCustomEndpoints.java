// Stand-in for the Bmob SDK's cn.bmob.v3.AsyncCustomEndpoints: calls a cloud function of the local backend
// (stubs/, see BmobStore); the functions are in CloudFunctions. The answer is delivered on the main thread.
package cn.bmob.v3;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.CloudCodeListener;

import org.json.JSONObject;

public class AsyncCustomEndpoints {

    public void callEndpoint(final String name, JSONObject params, final CloudCodeListener listener) {
        Object answer = null;
        BmobException failure = null;
        try {
            answer = CloudFunctions.call(BmobStore.get(), name, params);
        } catch (BmobException e) {
            failure = e;
        }
        final Object result = answer;
        final BmobException error = failure;
        Bmob.post(new Runnable() {
            @Override
            public void run() {
                listener.done(result, error);
            }
        });
    }
}
