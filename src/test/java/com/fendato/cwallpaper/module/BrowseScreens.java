package com.fendato.cwallpaper.module;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.bmob.v3.BmobStore;

import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.widget.EasyRecyclerView.EasyRecyclerView;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;

/** Shared steps of the browsing-screen tests: rows in the backend stand-in, a host for drawer fragments, list taps. */
public final class BrowseScreens {

    private BrowseScreens() {
    }

    /** Stands in for the main screen, which hosts the drawer's fragments. */
    public static class Host extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.TuringTheme_light);
            super.onCreate(savedInstanceState);
        }
    }

    public static <F extends Fragment> F host(F fragment) {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        LeafScreens.idle();
        return fragment;
    }

    public static JSONObject row(String table, Object... keysAndValues) throws JSONException {
        JSONObject row = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) row.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return BmobStore.get().insert(table, row);
    }

    public static JSONObject ptr(String table, JSONObject row) {
        return BmobStore.pointer(table, row.optString("objectId"));
    }

    /** The list's rows once at least n are bound (background loads waited for). */
    public static RecyclerView rows(View root, int n) throws InterruptedException {
        final RecyclerView list = ((EasyRecyclerView) root.findViewById(R.id.recycler)).getRecyclerView();
        LeafScreens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= n
                && list.getChildCount() > 0);
        return list;
    }

    /** The row at an adapter position, scrolled into view. */
    public static View item(RecyclerView list, int position) {
        list.scrollToPosition(position);
        LeafScreens.idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Scrolls to the list's footer, which asks for the next page. */
    public static void scrollToEnd(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        LeafScreens.idle();
    }

    public static Intent tap(Activity activity, View view) {
        view.performClick();
        LeafScreens.idle();
        return shadowOf(activity).getNextStartedActivity();
    }
}
