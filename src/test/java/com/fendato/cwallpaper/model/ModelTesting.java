/*
 * Shared helpers for the model tests: one turns an Observable into a plain return value, the
 * others insert rows and build pointers to them. await() polls for up to about five seconds and
 * rethrows an emitted error wrapped in an AssertionError. TUserModelTest reads the error code back
 * from that cause.
 */
package com.fendato.cwallpaper.model;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.bmob.v3.BmobStore;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicReference;

import rx.Observable;

/** Runs a model's Observable to its first value (or error) and writes rows into the backend stand-in. */
final class ModelTesting {

    static <T> T await(Observable<T> observable) throws Exception {
        final AtomicReference<Object> value = new AtomicReference<>();
        final AtomicReference<Throwable> error = new AtomicReference<>();
        // Only the first value matters for the loop below, but each later emission overwrites it.
        observable.subscribe(value::set, error::set);
        // Runs at most 500 rounds of idling the paused main looper and sleeping 10 ms, which is
        // about 5 seconds. It stops as soon as a value or an error arrives.
        for (int i = 0; i < 500 && value.get() == null && error.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The original Throwable is kept as the cause, so callers can unwrap it and check, for
        // example, a BmobException code.
        if (error.get() != null) throw new AssertionError(error.get());
        // A timeout and a null value both return null here.
        @SuppressWarnings("unchecked") T t = (T) value.get();
        return t;
    }

    /**
     * Arguments come in alternating key and value pairs. A key must be a String, and an odd count
     * would fail on the missing value.
     */
    static JSONObject row(String table, Object... keysAndValues) throws JSONException {
        JSONObject row = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            row.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        // Returns the row as the store gives it back. Callers read its "objectId" from this
        // result.
        return BmobStore.get().insert(table, row);
    }

    /**
     * Builds a pointer into the given table from the objectId of a row that has already been
     * inserted.
     */
    static JSONObject ptr(JSONObject row, String table) {
        return BmobStore.pointer(table, row.optString("objectId"));
    }
}
