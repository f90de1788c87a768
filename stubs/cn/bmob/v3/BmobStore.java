// Part of the stand-in for the Bmob backend SDK (cn.bmob.v3), not a class of the SDK: the local "server" that the
// stand-in's classes (BmobObject, BmobUser, BmobQuery, BmobFile, BmobSMS, AsyncCustomEndpoints) work on.
//
// Where the data lives: <app filesDir>/bmob/tables/<Table>.json (one JSON array of rows per table) and
// <app filesDir>/bmob/files/ (uploaded files, URL "file://<absolute path>"), plus session.json (the objectId of the
// logged-in user). When tables/ is empty and the system property "bmob.seed" names a folder, its tables/*.json and
// files/* are copied in first; the text "@FILES@" in a seed table becomes "file://<files dir>" (so seed rows can name
// placeholder images by file URL). README's start uses -Dbmob.seed=stubs/data.
//
// Rows are org.json JSONObjects: plain values (String, Number, Boolean), createdAt/updatedAt as "yyyy-MM-dd HH:mm:ss",
// pointers {"__type":"Pointer","className":T,"objectId":id}, files {"__type":"File","filename","url"}, dates
// {"__type":"Date","iso"}, relations {"__type":"Relation","className":T,"objects":[ids]}. Table name: setTableName,
// else the bean's simple class name, "_User" for BmobUser and its subclasses.
//
// Internal API (for cloud functions, tests and the other stand-in classes); all methods are thread-safe:
//   BmobStore.get()                              the store of the running app (Bmob.getApplicationContext())
//   JSONObject find(table, objectId)             a copy of the row, or null
//   List<JSONObject> findAll(table)              copies of all rows, in insertion order
//   List<JSONObject> findWhere(table, key, value)  rows whose column equals value (a pointer column matches a
//                                                pointer row/bean or a plain objectId)
//   List<JSONObject> select(table, BmobQuery<?>) the rows a query matches (conditions, order, skip, limit, include)
//   int count(table, BmobQuery<?>)               how many rows the query's conditions match
//   JSONObject insert(table, row)                new objectId + createdAt (now, unless the row carries one; updatedAt
//                                                stays null), auto-number column
//                                                (see AUTO_NUMBER) = max+1 when absent; returns the stored copy
//   JSONObject update(table, objectId, changes)  merges the columns of changes, sets updatedAt; null if no such row
//   JSONObject increment(table, objectId, column, amount)  adds amount to a number column (missing = 0)
//   boolean delete(table, objectId)              removes the row
//   JSONObject include(table, row, includeString)  resolves pointers of a row like BmobQuery.include
//   <T> T toBean(row, Class<T>) / JSONObject toRow(bean)   reflection mapping (see BmobMapper)
//   static JSONObject pointer(table, objectId); static String idOf(value)  pointer helpers
//   String currentUserId()                       objectId of the logged-in user, or null
//   void setSession(objectId)                    logs that user in (null logs out); drops the cached user beans
//   static long serverTimeSeconds(); static String now(); static String formatDate(Date)
//   List<JSONObject> smsCodes(phone)             the SMS codes sent to a phone (table "_SmsCode"), newest last
//   String storeFile(File) / boolean deleteFile(url)   the file store (URL "file://<absolute path>")
package cn.bmob.v3;

import android.content.Context;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class BmobStore {

    static final String TAG = "BmobStore";
    public static final String USER_TABLE = "_User";
    public static final String SEED_PROPERTY = "bmob.seed";

    /** Number columns the server numbers itself on insert (max + 1) when a new row does not carry them. */
    public static final Map<String, String> AUTO_NUMBER = new HashMap<>();

    static {
        AUTO_NUMBER.put("TuringPic", "picId");
        AUTO_NUMBER.put("PicAlbum", "albumId");
        AUTO_NUMBER.put("StoryBook", "bookId");
        AUTO_NUMBER.put("TuringStory", "turingStoryId");
        AUTO_NUMBER.put("UserComment", "commentId");
        AUTO_NUMBER.put("SubNews", "subNewsId");
        AUTO_NUMBER.put(USER_TABLE, "userId");
    }

    private static BmobStore instance;

    private final File root;
    private final File tablesDir;
    private final File filesDir;
    private final Map<String, List<JSONObject>> tables = new HashMap<>();
    /** Last result of each cached query (BmobQuery.CachePolicy), by query key. */
    final Map<String, List<JSONObject>> queryCache = new HashMap<>();
    /** The logged-in user, one instance per bean class. */
    final Map<Class<?>, Object> currentUsers = new HashMap<>();
    private String sessionUserId;
    private final SecureRandom random = new SecureRandom();

    private BmobStore(File root) {
        this.root = root;
        this.tablesDir = new File(root, "tables");
        this.filesDir = new File(root, "files");
        filesDir.mkdirs();
        seedIfEmpty();
        tablesDir.mkdirs();
        File session = new File(root, "session.json");
        if (session.exists()) {
            try {
                sessionUserId = new JSONObject(read(session)).optString("objectId", null);
            } catch (Exception e) {
                sessionUserId = null;
            }
        }
    }

    /** The store of the running app; a new one when the app's files dir changed (e.g. a new test). */
    public static synchronized BmobStore get() {
        Context context = Bmob.getApplicationContext();
        File root = new File(context.getFilesDir(), "bmob");
        if (instance == null || !instance.root.equals(root) || !root.exists()) {
            instance = new BmobStore(root);
        }
        return instance;
    }

    public File getFilesDir() {
        return filesDir;
    }

    // ---------------------------------------------------------------- rows

    public synchronized JSONObject find(String table, String objectId) {
        JSONObject row = raw(table, objectId);
        return row == null ? null : copy(row);
    }

    public synchronized List<JSONObject> findAll(String table) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject row : rows(table)) {
            out.add(copy(row));
        }
        return out;
    }

    public synchronized List<JSONObject> findWhere(String table, String key, Object value) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject row : rows(table)) {
            if (BmobQuery.valueEquals(row.opt(key), value)) {
                out.add(copy(row));
            }
        }
        return out;
    }

    public synchronized List<JSONObject> select(String table, BmobQuery<?> query) {
        return query.run(this, table);
    }

    public synchronized int count(String table, BmobQuery<?> query) {
        return query.countRows(this, table);
    }

    public synchronized JSONObject insert(String table, JSONObject values) {
        JSONObject row = copy(values);
        try {
            row.put("objectId", newObjectId());
            if (row.isNull("createdAt")) {
                row.put("createdAt", now());
            }
            row.remove("updatedAt");
            String numbered = AUTO_NUMBER.get(table);
            if (numbered != null && row.isNull(numbered)) {
                long max = 0;
                for (JSONObject other : rows(table)) {
                    max = Math.max(max, other.optLong(numbered, 0));
                }
                row.put(numbered, max + 1);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        rows(table).add(row);
        write(table);
        return copy(row);
    }

    public synchronized JSONObject update(String table, String objectId, JSONObject changes) {
        JSONObject row = raw(table, objectId);
        if (row == null) {
            return null;
        }
        try {
            for (Iterator<String> it = changes.keys(); it.hasNext(); ) {
                String key = it.next();
                if (!key.equals("objectId") && !key.equals("createdAt")) {
                    row.put(key, changes.get(key));
                }
            }
            row.put("updatedAt", now());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        write(table);
        return copy(row);
    }

    public synchronized JSONObject increment(String table, String objectId, String column, Number amount) {
        JSONObject row = raw(table, objectId);
        if (row == null) {
            return null;
        }
        try {
            Object old = row.opt(column);
            if (old instanceof Number && (((Number) old).doubleValue() % 1 != 0 || amount.doubleValue() % 1 != 0)) {
                row.put(column, ((Number) old).doubleValue() + amount.doubleValue());
            } else {
                row.put(column, (old instanceof Number ? ((Number) old).longValue() : 0L) + amount.longValue());
            }
            row.put("updatedAt", now());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        write(table);
        return copy(row);
    }

    public synchronized boolean delete(String table, String objectId) {
        JSONObject row = raw(table, objectId);
        if (row == null) {
            return false;
        }
        rows(table).remove(row);
        write(table);
        return true;
    }

    public synchronized JSONObject include(String table, JSONObject row, String include) {
        JSONObject out = copy(row);
        BmobQuery.applyInclude(this, out, include);
        return out;
    }

    public <T> T toBean(JSONObject row, Class<T> type) {
        return BmobMapper.toBean(row, type);
    }

    public JSONObject toRow(Object bean) {
        return BmobMapper.toRow(bean, false);
    }

    public static JSONObject pointer(String table, String objectId) {
        JSONObject p = new JSONObject();
        try {
            p.put("__type", "Pointer");
            p.put("className", table);
            p.put("objectId", objectId);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return p;
    }

    /** The objectId a query value or column value stands for: a pointer/row, a bean or a plain String. */
    public static String idOf(Object value) {
        if (value instanceof JSONObject) {
            return ((JSONObject) value).optString("objectId", null);
        }
        if (value instanceof BmobObject) {
            return ((BmobObject) value).getObjectId();
        }
        return value instanceof String ? (String) value : null;
    }

    /** Rows of a table as stored (no copy); callers hold the lock. */
    synchronized List<JSONObject> rows(String table) {
        List<JSONObject> list = tables.get(table);
        if (list == null) {
            list = new ArrayList<>();
            File file = new File(tablesDir, table + ".json");
            if (file.exists()) {
                try {
                    JSONArray array = new JSONArray(read(file));
                    for (int i = 0; i < array.length(); i++) {
                        list.add(array.getJSONObject(i));
                    }
                } catch (Exception e) {
                    Log.w(TAG, "表 " + table + " 读取失败", e);
                }
            }
            tables.put(table, list);
        }
        return list;
    }

    synchronized JSONObject raw(String table, String objectId) {
        if (objectId == null) {
            return null;
        }
        for (JSONObject row : rows(table)) {
            if (objectId.equals(row.optString("objectId"))) {
                return row;
            }
        }
        return null;
    }

    private void write(String table) {
        JSONArray array = new JSONArray();
        for (JSONObject row : rows(table)) {
            array.put(row);
        }
        tablesDir.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(tablesDir, table + ".json"))) {
            out.write(array.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("表 " + table + " 写入失败", e);
        }
    }

    static JSONObject copy(JSONObject row) {
        try {
            return new JSONObject(row.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    String newObjectId() {
        String chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 10; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    int newNumber(int digits) {
        int bound = (int) Math.pow(10, digits);
        return bound / 10 + random.nextInt(bound - bound / 10);
    }

    // ---------------------------------------------------------------- session

    public synchronized String currentUserId() {
        return sessionUserId;
    }

    public synchronized void setSession(String objectId) {
        sessionUserId = objectId;
        currentUsers.clear();
        File session = new File(root, "session.json");
        if (objectId == null) {
            session.delete();
            return;
        }
        try (OutputStream out = new FileOutputStream(session)) {
            JSONObject json = new JSONObject();
            json.put("objectId", objectId);
            out.write(json.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException("会话写入失败", e);
        }
    }

    public synchronized List<JSONObject> smsCodes(String phone) {
        return findWhere("_SmsCode", "mobilePhoneNumber", phone);
    }

    // ---------------------------------------------------------------- time

    public static long serverTimeSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    public static String now() {
        return formatDate(new Date());
    }

    public static String formatDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(date);
    }

    // ---------------------------------------------------------------- files and seed

    /** Copies a local file into the file store; returns its URL. */
    public synchronized String storeFile(File source) throws IOException {
        File target = new File(filesDir, newObjectId() + "_" + source.getName());
        copyFile(source, target);
        return "file://" + target.getAbsolutePath();
    }

    /** Deletes a stored file by its URL; false if the URL is not a file of the store. */
    public synchronized boolean deleteFile(String url) {
        String prefix = "file://" + filesDir.getAbsolutePath() + "/";
        if (url == null || !url.startsWith(prefix)) {
            return false;
        }
        File file = new File(url.substring("file://".length()));
        return file.isFile() && file.delete();
    }

    private void seedIfEmpty() {
        String[] existing = tablesDir.list();
        String seed = System.getProperty(SEED_PROPERTY);
        if ((existing != null && existing.length > 0) || seed == null || seed.isEmpty()) {
            return;
        }
        File seedDir = new File(seed);
        File[] seedTables = new File(seedDir, "tables").listFiles();
        File[] seedFiles = new File(seedDir, "files").listFiles();
        if (seedTables == null) {
            Log.w(TAG, "种子数据目录没有 tables/：" + seedDir.getAbsolutePath());
            return;
        }
        tablesDir.mkdirs();
        try {
            if (seedFiles != null) {
                for (File f : seedFiles) {
                    copyFile(f, new File(filesDir, f.getName()));
                }
            }
            String filesUrl = "file://" + filesDir.getAbsolutePath();
            for (File f : seedTables) {
                if (f.getName().endsWith(".json")) {
                    String text = read(f).replace("@FILES@", filesUrl);
                    try (OutputStream out = new FileOutputStream(new File(tablesDir, f.getName()))) {
                        out.write(text.getBytes(StandardCharsets.UTF_8));
                    }
                }
            }
            Log.i(TAG, "已从种子数据载入：" + seedDir.getAbsolutePath());
        } catch (IOException e) {
            throw new IllegalStateException("种子数据载入失败", e);
        }
    }

    private static void copyFile(File from, File to) throws IOException {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        }
    }

    private static String read(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            byte[] buf = new byte[(int) file.length()];
            int off = 0;
            while (off < buf.length) {
                int n = in.read(buf, off, buf.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
            return new String(buf, 0, off, StandardCharsets.UTF_8);
        }
    }
}
