// Stand-in for the Bmob SDK's cn.bmob.v3.BmobObject: a row of a table of the local backend (stubs/, see BmobStore).
// save inserts the bean's non-null fields, update merges them (primitive fields holding 0/false are left out) plus
// pending increments. Callbacks arrive on the main thread.
package cn.bmob.v3;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public class BmobObject implements Serializable {

    private String objectId;
    private String createdAt;
    private String updatedAt;
    private transient String tableName;
    private transient Map<String, Integer> increments;

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getTableName() {
        if (tableName != null) {
            return tableName;
        }
        return this instanceof BmobUser ? BmobStore.USER_TABLE : getClass().getSimpleName();
    }

    /** Adds 1 to a number column at the next save/update. */
    public void increment(String key) {
        if (increments == null) {
            increments = new LinkedHashMap<>();
        }
        Integer old = increments.get(key);
        increments.put(key, old == null ? 1 : old + 1);
    }

    @SuppressWarnings("unchecked")
    public <T> void save(final SaveListener<T> listener) {
        // The SDK saves over the network off the calling thread; this stub inserts into the local
        // store synchronously on the caller's thread and posts only the listener call to the main
        // thread.
        BmobStore store = BmobStore.get();
        JSONObject row = BmobMapper.toRow(this, false);
        try {
            if (increments != null) {
                for (Map.Entry<String, Integer> e : increments.entrySet()) {
                    row.put(e.getKey(), row.optLong(e.getKey(), 0) + e.getValue());
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        increments = null;
        JSONObject saved = store.insert(getTableName(), row);
        objectId = saved.optString("objectId");
        createdAt = saved.optString("createdAt");
        final String id = objectId;
        Bmob.post(new Runnable() {
            @Override
            public void run() {
                listener.done((T) id, null);
            }
        });
    }

    public void update(UpdateListener listener) {
        update(objectId, listener);
    }

    public void update(String objectId, final UpdateListener listener) {
        // The store is changed synchronously before this returns, unlike the SDK's network update.
        final BmobException error = applyUpdate(objectId);
        Bmob.post(new Runnable() {
            @Override
            public void run() {
                listener.done(error);
            }
        });
    }

    private BmobException applyUpdate(String id) {
        BmobStore store = BmobStore.get();
        String table = getTableName();
        synchronized (store) {
            if (id == null || store.raw(table, id) == null) {
                return new BmobException(BmobException.OBJECT_NOT_FOUND, "对象不存在：" + table + " " + id);
            }
            if (BmobStore.USER_TABLE.equals(table) && !id.equals(store.currentUserId())) {
                return new BmobException(BmobException.SESSION_INVALID, "用户未登录或会话已失效");
            }
            JSONObject values = BmobMapper.toRow(this, true);
            if (increments != null) {
                for (String key : increments.keySet()) {
                    values.remove(key); // an incremented field counts up from the stored value, not the bean's
                }
            }
            JSONObject row = store.update(table, id, values);
            if (increments != null) {
                for (Map.Entry<String, Integer> e : increments.entrySet()) {
                    row = store.increment(table, id, e.getKey(), e.getValue());
                }
                increments = null;
            }
            updatedAt = row.optString("updatedAt");
            if (BmobStore.USER_TABLE.equals(table)) {
                store.currentUsers.clear();
            }
        }
        return null;
    }
}
