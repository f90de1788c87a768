// Part of the stand-in for the Bmob backend SDK (cn.bmob.v3), not a class of the SDK: maps beans (fields of the class
// and its superclasses) to rows of the local store (BmobStore) and back, by reflection.
package cn.bmob.v3;

import cn.bmob.v3.datatype.BmobDate;
import cn.bmob.v3.datatype.BmobFile;
import cn.bmob.v3.datatype.BmobRelation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public final class BmobMapper {

    private BmobMapper() {
    }

    static List<Field> fields(Class<?> type) {
        List<Field> out = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && !f.isSynthetic()) {
                    f.setAccessible(true);
                    out.add(f);
                }
            }
        }
        return out;
    }

    /** Table of a bean class: setTableName of a fresh instance, "_User" for users, else the simple name. */
    public static String tableOf(Class<?> type) {
        if (BmobUser.class.isAssignableFrom(type)) {
            return BmobStore.USER_TABLE;
        }
        if (BmobObject.class.isAssignableFrom(type)) {
            try {
                return ((BmobObject) newInstance(type)).getTableName();
            } catch (RuntimeException e) {
                return type.getSimpleName();
            }
        }
        return type.getSimpleName();
    }

    static Object newInstance(Class<?> type) {
        try {
            Constructor<?> c = type.getDeclaredConstructor();
            c.setAccessible(true);
            return c.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("无法创建 " + type.getName(), e);
        }
    }

    /**
     * The columns of a bean. objectId/createdAt/updatedAt are left out. With skipDefaults, primitive fields
     * holding 0/false are left out too (a partial update sends only what was set).
     */
    public static JSONObject toRow(Object bean, boolean skipDefaults) {
        JSONObject row = new JSONObject();
        for (Field f : fields(bean.getClass())) {
            String name = f.getName();
            if (name.equals("objectId") || name.equals("createdAt") || name.equals("updatedAt")) {
                continue;
            }
            try {
                Object v = f.get(bean);
                if (v == null) {
                    continue;
                }
                if (skipDefaults && f.getType().isPrimitive()
                        && (Boolean.FALSE.equals(v) || (v instanceof Number && ((Number) v).doubleValue() == 0))) {
                    continue;
                }
                Object json = toJson(v);
                if (json != null) {
                    row.put(name, json);
                }
            } catch (IllegalAccessException | JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return row;
    }

    static Object toJson(Object v) throws JSONException {
        if (v instanceof String || v instanceof Number || v instanceof Boolean) {
            return v;
        }
        if (v instanceof BmobObject) {
            String id = ((BmobObject) v).getObjectId();
            return id == null ? null : BmobStore.pointer(((BmobObject) v).getTableName(), id);
        }
        if (v instanceof BmobFile) {
            JSONObject f = new JSONObject();
            f.put("__type", "File");
            f.put("filename", ((BmobFile) v).getFilename());
            f.put("url", ((BmobFile) v).getUrl());
            return f;
        }
        if (v instanceof BmobDate) {
            JSONObject d = new JSONObject();
            d.put("__type", "Date");
            d.put("iso", ((BmobDate) v).getDate());
            return d;
        }
        if (v instanceof BmobRelation) {
            JSONObject r = new JSONObject();
            r.put("__type", "Relation");
            r.put("objects", new JSONArray(((BmobRelation) v).getObjects()));
            return r;
        }
        if (v instanceof List) {
            JSONArray a = new JSONArray();
            for (Object o : (List<?>) v) {
                a.put(o == null ? JSONObject.NULL : toJson(o));
            }
            return a;
        }
        if (v instanceof JSONObject || v instanceof JSONArray) {
            return v;
        }
        return null;
    }

    /** A bean of the given class from a row (or a pointer, which gives a bean carrying only its objectId). */
    @SuppressWarnings("unchecked")
    public static <T> T toBean(JSONObject row, Class<T> type) {
        if (type == JSONObject.class) {
            return (T) row;
        }
        T bean = (T) newInstance(type);
        fill(bean, row);
        return bean;
    }

    /** Sets the fields of a bean from the columns of a row that it declares. */
    static void fill(Object bean, JSONObject row) {
        for (Field f : fields(bean.getClass())) {
            if (!row.has(f.getName())) {
                continue;
            }
            try {
                Object v = fromJson(row.opt(f.getName()), f.getType(), f.getGenericType());
                if (v != null || !f.getType().isPrimitive()) {
                    f.set(bean, v);
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    static Object fromJson(Object v, Class<?> type, Type generic) {
        if (v == null || v == JSONObject.NULL) {
            return null;
        }
        if (type == String.class) {
            if (v instanceof JSONObject) {
                JSONObject o = (JSONObject) v;
                return o.has("iso") ? o.optString("iso") : o.has("url") ? o.optString("url") : o.optString("objectId", null);
            }
            return String.valueOf(v);
        }
        if (v instanceof Number) {
            Number n = (Number) v;
            if (type == Integer.class || type == int.class) return n.intValue();
            if (type == Long.class || type == long.class) return n.longValue();
            if (type == Double.class || type == double.class) return n.doubleValue();
            if (type == Float.class || type == float.class) return n.floatValue();
            if (type == Short.class || type == short.class) return n.shortValue();
            if (type == Number.class || type == Object.class) return n;
            return null;
        }
        if (type == Boolean.class || type == boolean.class) {
            return v instanceof Boolean ? v : Boolean.valueOf(String.valueOf(v));
        }
        if (type == BmobDate.class) {
            String iso = v instanceof JSONObject ? ((JSONObject) v).optString("iso") : String.valueOf(v);
            BmobDate d = new BmobDate(new java.util.Date());
            setField(d, "iso", iso);
            return d;
        }
        if (type == BmobFile.class) {
            BmobFile file = new BmobFile();
            if (v instanceof JSONObject) {
                file.setUrl(((JSONObject) v).optString("url", null));
                setField(file, "filename", ((JSONObject) v).optString("filename", null));
            } else {
                file.setUrl(String.valueOf(v));
            }
            return file;
        }
        if (type == BmobRelation.class) {
            BmobRelation r = new BmobRelation();
            JSONArray ids = v instanceof JSONObject ? ((JSONObject) v).optJSONArray("objects") : null;
            for (int i = 0; ids != null && i < ids.length(); i++) {
                r.getObjects().add(ids.optString(i));
            }
            return r;
        }
        if (List.class.isAssignableFrom(type) && v instanceof JSONArray) {
            Class<?> item = Object.class;
            if (generic instanceof ParameterizedType) {
                Type arg = ((ParameterizedType) generic).getActualTypeArguments()[0];
                if (arg instanceof Class) item = (Class<?>) arg;
            }
            List<Object> list = new ArrayList<>();
            JSONArray a = (JSONArray) v;
            for (int i = 0; i < a.length(); i++) {
                list.add(item == Object.class ? a.opt(i) : fromJson(a.opt(i), item, item));
            }
            return list;
        }
        if (type == JSONObject.class || type == JSONArray.class || type == Object.class) {
            return v;
        }
        if (v instanceof JSONObject && !type.isPrimitive() && !type.isEnum()) {
            return toBean((JSONObject) v, type);
        }
        if (v instanceof String && BmobObject.class.isAssignableFrom(type)) {
            BmobObject o = (BmobObject) newInstance(type);
            o.setObjectId((String) v);
            return o;
        }
        return null;
    }

    private static void setField(Object target, String name, Object value) {
        try {
            Field f = target.getClass().getDeclaredField(name);
            f.setAccessible(true);
            f.set(target, value);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
