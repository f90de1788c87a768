// Stand-in for the Bmob SDK's cn.bmob.v3.BmobQuery: queries over the rows of the local backend (stubs/, see BmobStore).
// The table comes from the listener's type argument (FindListener<X>, QueryListener<X>) or count's class.
// Conditions are AND-ed. Equal/not-equal on a pointer column compare objectIds (the value may be a bean or a plain
// objectId); "not equal" also matches rows without the column; <, <=, >, >= compare numbers, or date strings
// ("yyyy-MM-dd HH:mm:ss", a BmobDate value). include("a,a.b[f1|f2]") resolves pointers (dotted paths, [..] keeps only
// those columns); pointers not included come back carrying only their objectId. order("-a,b"): "-" = descending,
// missing values first in ascending order. Without setLimit a query answers at most DEFAULT_LIMIT rows.
// CachePolicy: each NETWORK_ELSE_CACHE answer is remembered by query; CACHE_ONLY answers the remembered result
// (error if none). Callbacks arrive on the main thread.
package cn.bmob.v3;

import cn.bmob.v3.datatype.BmobDate;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.CountListener;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.QueryListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class BmobQuery<T> {

    public static final int DEFAULT_LIMIT = 100;

    /**
     * The SDK's CachePolicy has more values, such as IGNORE_CACHE and CACHE_ELSE_NETWORK; this
     * stub has only these two, and a query with no policy set reads the store without touching the
     * cache.
     */
    public enum CachePolicy {
        CACHE_ONLY, NETWORK_ELSE_CACHE
    }

    private final List<Object[]> conditions = new ArrayList<>();
    private String include;
    private String keys;
    private String order;
    private int limit = DEFAULT_LIMIT;
    private int skip;
    private CachePolicy cachePolicy;

    public BmobQuery<T> addWhereEqualTo(String key, Object value) {
        conditions.add(new Object[]{key, "==", value});
        return this;
    }

    public BmobQuery<T> addWhereNotEqualTo(String key, Object value) {
        conditions.add(new Object[]{key, "!=", value});
        return this;
    }

    public BmobQuery<T> addWhereLessThan(String key, Object value) {
        conditions.add(new Object[]{key, "<", value});
        return this;
    }

    public BmobQuery<T> addWhereLessThanOrEqualTo(String key, Object value) {
        conditions.add(new Object[]{key, "<=", value});
        return this;
    }

    public BmobQuery<T> addWhereGreaterThan(String key, Object value) {
        conditions.add(new Object[]{key, ">", value});
        return this;
    }

    public BmobQuery<T> addWhereGreaterThanOrEqualTo(String key, Object value) {
        conditions.add(new Object[]{key, ">=", value});
        return this;
    }

    public BmobQuery<T> addWhereContains(String key, String value) {
        conditions.add(new Object[]{key, "contains", value});
        return this;
    }

    /** Rows whose relation (or pointer) column key points to a row of className that the inner query matches. */
    public BmobQuery<T> addWhereMatchesQuery(String key, String className, BmobQuery<?> inner) {
        conditions.add(new Object[]{key, "matches", new Object[]{className, inner}});
        return this;
    }

    public BmobQuery<T> and(List<BmobQuery<T>> queries) {
        for (BmobQuery<T> q : queries) {
            conditions.addAll(q.conditions);
        }
        return this;
    }

    public BmobQuery<T> include(String include) {
        this.include = include;
        return this;
    }

    public BmobQuery<T> addQueryKeys(String keys) {
        this.keys = keys;
        return this;
    }

    public BmobQuery<T> order(String order) {
        this.order = order;
        return this;
    }

    public BmobQuery<T> setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    public BmobQuery<T> setSkip(int skip) {
        this.skip = skip;
        return this;
    }

    public BmobQuery<T> setCachePolicy(CachePolicy policy) {
        this.cachePolicy = policy;
        return this;
    }

    // ---------------------------------------------------------------- terminals

    public void findObjects(final FindListener<T> listener) {
        // The SDK sends the query to the server off the calling thread; this stub reads the local
        // store synchronously on the caller's thread, and only the listener call is posted to the
        // main thread.
        Class<?> type = typeArgument(listener, FindListener.class, BmobObject.class);
        String table = BmobMapper.tableOf(type);
        BmobStore store = BmobStore.get();
        List<JSONObject> rows;
        BmobException error = null;
        synchronized (store) {
            String cacheKey = table + "|" + describe();
            if (cachePolicy == CachePolicy.CACHE_ONLY) {
                rows = store.queryCache.get(cacheKey);
                if (rows == null) {
                    error = new BmobException(BmobException.OTHER, "没有缓存数据");
                }
            } else {
                rows = run(store, table);
                if (cachePolicy == CachePolicy.NETWORK_ELSE_CACHE) {
                    // In the SDK, NETWORK_ELSE_CACHE falls back to the cache when the network
                    // request fails; here reading the store cannot fail that way, so the stored
                    // result is only ever answered to a later CACHE_ONLY query with the same table
                    // and description.
                    store.queryCache.put(cacheKey, rows);
                }
            }
        }
        final List<T> result = error == null ? toBeans(rows, type) : null;
        final BmobException e = error;
        Bmob.post(new Runnable() {
            @Override
            public void run() {
                listener.done(result, e);
            }
        });
    }

    @SuppressWarnings("unchecked")
    public void getObject(String objectId, final QueryListener<T> listener) {
        // As in findObjects, the lookup runs synchronously here rather than off the calling thread
        // as in the SDK.
        Class<?> type = typeArgument(listener, QueryListener.class, BmobObject.class);
        String table = BmobMapper.tableOf(type);
        BmobStore store = BmobStore.get();
        JSONObject row;
        synchronized (store) {
            row = store.find(table, objectId);
            if (row != null) {
                applyInclude(store, row, include);
                project(row);
            }
        }
        final T result = row == null ? null : (T) BmobMapper.toBean(row, type);
        final BmobException e = row == null
                ? new BmobException(BmobException.OBJECT_NOT_FOUND, "对象不存在：" + table + " " + objectId) : null;
        Bmob.post(new Runnable() {
            @Override
            public void run() {
                listener.done(result, e);
            }
        });
    }

    public void count(Class<T> type, final CountListener listener) {
        // Counting runs synchronously on the caller's thread, and the listener always gets a null
        // error in this stub.
        final int n = countRows(BmobStore.get(), BmobMapper.tableOf(type));
        Bmob.post(new Runnable() {
            @Override
            public void run() {
                listener.done(n, null);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private List<T> toBeans(List<JSONObject> rows, Class<?> type) {
        List<T> out = new ArrayList<>();
        for (JSONObject row : rows) {
            out.add((T) BmobMapper.toBean(BmobStore.copy(row), type));
        }
        return out;
    }

    // ---------------------------------------------------------------- evaluation (used by BmobStore)

    List<JSONObject> run(BmobStore store, String table) {
        synchronized (store) {
            List<JSONObject> matched = new ArrayList<>();
            for (JSONObject row : store.rows(table)) {
                if (matches(store, row)) {
                    matched.add(row);
                }
            }
            sort(matched);
            List<JSONObject> out = new ArrayList<>();
            for (int i = Math.max(skip, 0); i < matched.size() && out.size() < limit; i++) {
                JSONObject row = BmobStore.copy(matched.get(i));
                applyInclude(store, row, include);
                project(row);
                out.add(row);
            }
            return out;
        }
    }

    int countRows(BmobStore store, String table) {
        synchronized (store) {
            int n = 0;
            for (JSONObject row : store.rows(table)) {
                if (matches(store, row)) {
                    n++;
                }
            }
            return n;
        }
    }

    private boolean matches(BmobStore store, JSONObject row) {
        for (Object[] c : conditions) {
            String key = (String) c[0];
            String op = (String) c[1];
            Object have = row.isNull(key) ? null : row.opt(key);
            Object want = c[2];
            switch (op) {
                case "==":
                    if (!valueEquals(have, want)) return false;
                    break;
                case "!=":
                    if (have != null && valueEquals(have, want)) return false;
                    break;
                case "contains":
                    if (have == null || want == null || !String.valueOf(have).contains((String) want)) return false;
                    break;
                case "matches":
                    if (!matchesInner(store, have, (Object[]) want)) return false;
                    break;
                default:
                    if (have == null || want == null) return false;
                    int cmp = compare(have, want);
                    if (op.equals("<") && !(cmp < 0)) return false;
                    if (op.equals("<=") && !(cmp <= 0)) return false;
                    if (op.equals(">") && !(cmp > 0)) return false;
                    if (op.equals(">=") && !(cmp >= 0)) return false;
            }
        }
        return true;
    }

    private static boolean matchesInner(BmobStore store, Object have, Object[] want) {
        BmobQuery<?> inner = (BmobQuery<?>) want[1];
        Set<String> ids = new HashSet<>();
        for (JSONObject row : store.rows((String) want[0])) {
            if (inner.matches(store, row)) {
                ids.add(row.optString("objectId"));
            }
        }
        if (have instanceof JSONObject && ((JSONObject) have).has("objects")) {
            JSONArray related = ((JSONObject) have).optJSONArray("objects");
            for (int i = 0; related != null && i < related.length(); i++) {
                if (ids.contains(related.optString(i))) return true;
            }
            return false;
        }
        return have != null && ids.contains(BmobStore.idOf(have));
    }

    /** Equality as queries see it: pointers and beans by objectId, numbers by value, dates by their text. */
    static boolean valueEquals(Object have, Object want) {
        if (have == null || have == JSONObject.NULL) {
            return want == null;
        }
        if (want == null) {
            return false;
        }
        if (have instanceof JSONObject && ((JSONObject) have).has("objectId")) {
            return ((JSONObject) have).optString("objectId").equals(BmobStore.idOf(want));
        }
        Object a = plain(have);
        Object b = plain(want);
        if (a instanceof Number && b instanceof Number) {
            return ((Number) a).doubleValue() == ((Number) b).doubleValue();
        }
        return String.valueOf(a).equals(String.valueOf(b));
    }

    private static Object plain(Object v) {
        if (v instanceof BmobDate) return ((BmobDate) v).getDate();
        if (v instanceof BmobObject) return ((BmobObject) v).getObjectId();
        if (v instanceof JSONObject) {
            JSONObject o = (JSONObject) v;
            if (o.has("iso")) return o.optString("iso");
            if (o.has("objectId")) return o.optString("objectId");
        }
        return v;
    }

    private static int compare(Object have, Object want) {
        Object a = plain(have);
        Object b = plain(want);
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof Boolean && b instanceof Boolean) {
            return Boolean.compare((Boolean) a, (Boolean) b);
        }
        return String.valueOf(a).compareTo(String.valueOf(b));
    }

    private void sort(List<JSONObject> rows) {
        if (order == null || order.trim().isEmpty()) {
            return;
        }
        final String[] keys = order.split(",");
        Collections.sort(rows, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject x, JSONObject y) {
                for (String k : keys) {
                    k = k.trim();
                    boolean desc = k.startsWith("-");
                    String key = desc ? k.substring(1) : k;
                    int c = BmobQuery.compare(x.isNull(key) ? null : x.opt(key), y.isNull(key) ? null : y.opt(key));
                    if (c != 0) return desc ? -c : c;
                }
                return 0;
            }
        });
    }

    /** addQueryKeys: keeps only the named columns (and objectId, createdAt, updatedAt). */
    private void project(JSONObject row) {
        if (keys == null) {
            return;
        }
        projectColumns(row, keys.split(","));
    }

    private static void projectColumns(JSONObject row, String[] columns) {
        Set<String> keep = new HashSet<>();
        keep.add("objectId");
        keep.add("createdAt");
        keep.add("updatedAt");
        keep.add("__type");
        keep.add("className");
        for (String c : columns) {
            keep.add(c.trim());
        }
        List<String> drop = new ArrayList<>();
        for (Iterator<String> it = row.keys(); it.hasNext(); ) {
            String k = it.next();
            if (!keep.contains(k)) drop.add(k);
        }
        for (String k : drop) {
            row.remove(k);
        }
    }

    /** Resolves the pointer paths of an include string in a row (in place). */
    static void applyInclude(BmobStore store, JSONObject row, String include) {
        if (include == null || include.trim().isEmpty()) {
            return;
        }
        for (String entry : include.split(",")) {
            entry = entry.trim();
            String[] projection = null;
            int bracket = entry.indexOf('[');
            if (bracket >= 0) {
                projection = entry.substring(bracket + 1, entry.lastIndexOf(']')).split("\\|");
                entry = entry.substring(0, bracket);
            }
            String[] path = entry.split("\\.");
            JSONObject at = row;
            for (int i = 0; i < path.length && at != null; i++) {
                Object v = at.opt(path[i]);
                if (!(v instanceof JSONObject) || !((JSONObject) v).has("objectId")) {
                    break;
                }
                JSONObject target = (JSONObject) v;
                if ("Pointer".equals(target.optString("__type"))) {
                    JSONObject full = store.find(target.optString("className"), target.optString("objectId"));
                    if (full == null) {
                        break;
                    }
                    try {
                        full.put("__type", "Object");
                        full.put("className", target.optString("className"));
                        at.put(path[i], full);
                    } catch (JSONException e) {
                        throw new IllegalStateException(e);
                    }
                    target = full;
                    if (i == path.length - 1 && projection != null) {
                        projectColumns(target, projection);
                    }
                }
                at = target;
            }
        }
    }

    /** The class given as type argument of base (e.g. FindListener<X>) by the listener's class, else fallback. */
    static Class<?> typeArgument(Object listener, Class<?> base, Class<?> fallback) {
        for (Class<?> c = listener.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            Type t = c.getGenericSuperclass();
            if (t instanceof ParameterizedType && ((ParameterizedType) t).getRawType() == base) {
                Type arg = ((ParameterizedType) t).getActualTypeArguments()[0];
                if (arg instanceof Class) return (Class<?>) arg;
                if (arg instanceof ParameterizedType) return (Class<?>) ((ParameterizedType) arg).getRawType();
                return fallback;
            }
        }
        return fallback;
    }

    private String describe() {
        StringBuilder sb = new StringBuilder();
        for (Object[] c : conditions) {
            Object v = c[2] instanceof Object[] ? ((Object[]) c[2])[0] + ":" + ((BmobQuery<?>) ((Object[]) c[2])[1]).describe()
                    : plain(c[2]);
            sb.append(c[0]).append(c[1]).append(v).append(';');
        }
        return sb.append('|').append(include).append('|').append(keys).append('|').append(order)
                .append('|').append(limit).append('|').append(skip).toString();
    }
}
