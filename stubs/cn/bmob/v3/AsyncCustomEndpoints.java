// Stand-in for the Bmob SDK's cn.bmob.v3.AsyncCustomEndpoints: calls a cloud function of the local backend
// (stubs/, see BmobStore). The cloud functions themselves come later; for now every name is unknown.
package cn.bmob.v3;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.CloudCodeListener;

import org.json.JSONObject;

public class AsyncCustomEndpoints {

    public void callEndpoint(final String name, JSONObject params, final CloudCodeListener listener) {
        Bmob.post(new Runnable() {
            @Override
            public void run() {
                listener.done(null, new BmobException(BmobException.CLOUD_FUNCTION, "未知的云函数：" + name));
            }
        });
    }
}
