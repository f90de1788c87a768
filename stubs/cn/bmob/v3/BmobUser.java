// Stand-in for the Bmob SDK's cn.bmob.v3.BmobUser: users of the local backend (stubs/, see BmobStore), table "_User".
// The session (objectId of the logged-in user) is kept in the store; getCurrentUser gives one cached instance per
// bean class until logOut, another login or an update of the user, then a new one (those handed out keep their
// values). A user created by signOrLoginByMobilePhone or loginWithAuthData comes back with updatedAt null (it is
// set by its first update). Callbacks arrive on the main thread.
package cn.bmob.v3;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.LogInListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class BmobUser extends BmobObject {

    private String username;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public static BmobUser getCurrentUser() {
        return getCurrentUser(BmobUser.class);
    }

    @SuppressWarnings("unchecked")
    public static <T> T getCurrentUser(Class<T> type) {
        BmobStore store = BmobStore.get();
        synchronized (store) {
            Object cached = store.currentUsers.get(type);
            if (cached == null) {
                JSONObject row = store.find(BmobStore.USER_TABLE, store.currentUserId());
                if (row == null) {
                    return null;
                }
                cached = BmobMapper.toBean(row, type);
                store.currentUsers.put(type, cached);
            }
            return (T) cached;
        }
    }

    /** A column of the logged-in user's row, or null. */
    public static Object getObjectByKey(String key) {
        BmobStore store = BmobStore.get();
        JSONObject row = store.find(BmobStore.USER_TABLE, store.currentUserId());
        return row == null || row.isNull(key) ? null : row.opt(key);
    }

    public static void logOut() {
        BmobStore.get().setSession(null);
    }

    /** Logs in the user of this phone number, creating it (username = phone) the first time; the code must be one
     *  that BmobSMS.requestSMSCode sent to this phone and not used yet. */
    public static <T> void signOrLoginByMobilePhone(String phone, String smsCode, final LogInListener<T> listener) {
        BmobStore store = BmobStore.get();
        BmobException error = null;
        Object user = null;
        synchronized (store) {
            JSONObject code = null;
            for (JSONObject sent : store.smsCodes(phone)) {
                if (sent.optString("code").equals(smsCode) && !sent.optBoolean("used", false)) {
                    code = sent;
                }
            }
            if (code == null) {
                error = new BmobException(BmobException.SMS_CODE_WRONG, "验证码错误");
            } else {
                JSONObject used = new JSONObject();
                put(used, "used", true);
                store.update("_SmsCode", code.optString("objectId"), used);
                List<JSONObject> found = store.findWhere(BmobStore.USER_TABLE, "mobilePhoneNumber", phone);
                String id;
                if (found.isEmpty()) {
                    JSONObject row = new JSONObject();
                    put(row, "username", phone);
                    put(row, "mobilePhoneNumber", phone);
                    put(row, "mobilePhoneNumberVerified", true);
                    id = store.insert(BmobStore.USER_TABLE, row).optString("objectId");
                } else {
                    id = found.get(0).optString("objectId");
                }
                store.setSession(id);
                user = getCurrentUser(BmobQuery.typeArgument(listener, LogInListener.class, BmobUser.class));
            }
        }
        deliver(listener, user, error);
    }

    /** Logs in the user bound to (snsType, userId), creating it the first time; answers the user's row. */
    public static void loginWithAuthData(BmobThirdUserAuth auth, final LogInListener<JSONObject> listener) {
        BmobStore store = BmobStore.get();
        JSONObject result;
        synchronized (store) {
            String id = null;
            for (JSONObject row : store.findAll(BmobStore.USER_TABLE)) {
                JSONObject authData = row.optJSONObject("authData");
                JSONObject sns = authData == null ? null : authData.optJSONObject(auth.getSnsType());
                if (sns != null && auth.getUserId() != null && auth.getUserId().equals(sns.optString("uid"))) {
                    id = row.optString("objectId");
                }
            }
            if (id == null) {
                JSONObject sns = new JSONObject();
                put(sns, "uid", auth.getUserId());
                put(sns, "access_token", auth.getAccessToken());
                put(sns, "expires_in", auth.getExpiresIn());
                JSONObject authData = new JSONObject();
                put(authData, auth.getSnsType(), sns);
                JSONObject row = new JSONObject();
                put(row, "username", store.newObjectId());
                put(row, "authData", authData);
                id = store.insert(BmobStore.USER_TABLE, row).optString("objectId");
            }
            store.setSession(id);
            result = store.find(BmobStore.USER_TABLE, id);
        }
        deliver(listener, result, null);
    }

    @SuppressWarnings("unchecked")
    private static <T> void deliver(final LogInListener<T> listener, final Object user, final BmobException error) {
        Bmob.post(new Runnable() {
            @Override
            public void run() {
                listener.done((T) user, error);
            }
        });
    }

    private static void put(JSONObject o, String key, Object value) {
        try {
            o.put(key, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Third-party login data: snsType ("qq", "weibo", "weixin"), token, expiry and the user's id there. */
    public static class BmobThirdUserAuth {
        private final String snsType;
        private final String accessToken;
        private final String expiresIn;
        private final String userId;

        public BmobThirdUserAuth(String snsType, String accessToken, String expiresIn, String userId) {
            this.snsType = snsType;
            this.accessToken = accessToken;
            this.expiresIn = expiresIn;
            this.userId = userId;
        }

        public String getSnsType() {
            return snsType;
        }

        public String getAccessToken() {
            return accessToken;
        }

        public String getExpiresIn() {
            return expiresIn;
        }

        public String getUserId() {
            return userId;
        }
    }
}
