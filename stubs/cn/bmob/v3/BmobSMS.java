// Stand-in for the Bmob SDK's cn.bmob.v3.BmobSMS: there is no SMS gateway. requestSMSCode makes a 6-digit code,
// keeps it in the local store's table "_SmsCode" (BmobStore.smsCodes(phone)) and logs it (tag BmobStore), and
// answers the SMS id. BmobUser.signOrLoginByMobilePhone checks codes against that table.
package cn.bmob.v3;

import android.util.Log;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.QueryListener;

import org.json.JSONException;
import org.json.JSONObject;

public class BmobSMS {

    public static void requestSMSCode(String phone, String template, final QueryListener<Integer> listener) {
        BmobStore store = BmobStore.get();
        final int smsId = store.newNumber(8);
        final BmobException error;
        if (phone == null || phone.trim().isEmpty()) {
            error = new BmobException(BmobException.PHONE_MISSING, "手机号码不能为空");
        } else {
            String code = String.valueOf(store.newNumber(6));
            JSONObject row = new JSONObject();
            try {
                row.put("mobilePhoneNumber", phone);
                row.put("code", code);
                row.put("template", template);
                row.put("smsId", smsId);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            store.insert("_SmsCode", row);
            Log.i(BmobStore.TAG, "短信验证码（" + template + "）发往 " + phone + "：" + code);
            error = null;
        }
        Bmob.post(new Runnable() {
            @Override
            public void run() {
                listener.done(error == null ? smsId : null, error);
            }
        });
    }
}
