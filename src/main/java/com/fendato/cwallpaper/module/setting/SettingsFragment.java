/*
 * Builds the settings screen from the preference XML, shows the stored value on each item, and
 * routes every change or click to the two handlers here. Stored values are read from the default
 * SharedPreferences once, when the fragment is created. Changes are copied into the
 * SettingsOptionManager singleton, and list items also get a readable summary from ValuesUtils.
 * The fragment also acts as a nested scrolling child: onViewCreated wraps the settings ListView in
 * a NestedScrollingChildHelper, and the inner ScrollListener turns vertical drags on that list
 * into nested pre-scroll and scroll calls, so a scrolling parent can react to the list.
 */
package com.fendato.cwallpaper.module.setting;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingChildHelper;
import android.support.v4.view.ViewCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.module.setting.preference.TuringListPreference;
import com.fendato.cwallpaper.module.setting.preference.TuringPreference;
import com.fendato.cwallpaper.module.setting.preference.TuringSwitchPreference;
import com.fendato.cwallpaper.utils.ValuesUtils;
import com.fendato.cwallpaper.widget.Toasty;

/**
 * Usage： Setting页面
 */
public class SettingsFragment extends PreferenceFragment
        implements Preference.OnPreferenceChangeListener,
    Preference.OnPreferenceClickListener, NestedScrollingChild{


    /**
     * Settings list found in onViewCreated; stays null if the inflated layout has no view with the
     * standard list id.
     */
    private ListView listView;

    /**
     * Created only in onViewCreated and only when the list was found. Every NestedScrollingChild
     * method below calls it directly, so those methods need that step to have run first.
     */
    private NestedScrollingChildHelper nestedScrollingHelper;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Preferences must be inflated before initPreferences, because each bind method looks
        // items up by key and casts them. A key missing from the XML gives null, and the next call
        // on it throws.
        addPreferencesFromResource(R.xml.preference);

        initPreferences();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // PreferenceFragment puts its items in a ListView under android.R.id.list, which is what
        // the touch listener and helper attach to.
        listView = (ListView) ButterKnife.findById(view, android.R.id.list);

        if (listView != null) {
            listView.setOnTouchListener(new ScrollListener(getActivity()));

            nestedScrollingHelper = new NestedScrollingChildHelper(listView);
            // Enabled here so startNestedScroll from the touch listener is not ignored by the
            // helper.
            nestedScrollingHelper.setNestedScrollingEnabled(true);
        }
    }


    private void initPreferences() {
        // Reads the same default SharedPreferences file the preference items write to, so switch
        // states and summaries match what was last saved.
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        bindNetworkPreferences(sharedPrefs);
        bindPlaybackPreferences(sharedPrefs);
        bindDisplayPreferences(sharedPrefs);
    }


    private void bindDisplayPreferences(SharedPreferences preferences) {

        TuringPreference widgetPreference = (TuringPreference) findPreference(getString(R.string.key_widget));
        widgetPreference.setOnPreferenceClickListener(this);

        TuringPreference lockShowPreference = (TuringPreference) findPreference(getString(R.string.key_lock_show));
        lockShowPreference.setOnPreferenceClickListener(this);

        TuringListPreference autoDownloadPreference = (TuringListPreference) findPreference(getString(R.string.key_auto_download));
        // The default "wifi" matches the one in SettingsOptionManager, so on first run the summary
        // and the manager agree.
        String autoDownloadValue = preferences.getString(getString(R.string.key_auto_download), "wifi");
        autoDownloadPreference.setSummary(ValuesUtils.getAutoDownloadName(getActivity(), autoDownloadValue));
        autoDownloadPreference.setOnPreferenceChangeListener(this);
    }


    private void bindPlaybackPreferences(SharedPreferences preferences) {

        TuringSwitchPreference showHottestCommentPreference = (TuringSwitchPreference) findPreference(getString(R.string.key_show_hottest_comment));
        // Switch state is set from the stored value, defaulting to on; the same key and default
        // are read in SettingsOptionManager.
        showHottestCommentPreference.setChecked(preferences.getBoolean(getString(R.string.key_show_hottest_comment), true));
        showHottestCommentPreference.setOnPreferenceChangeListener(this);

        TuringSwitchPreference autoSetAlbumCoverPreference = (TuringSwitchPreference) findPreference(getString(R.string.key_auto_set_album_cover));
        autoSetAlbumCoverPreference.setChecked(preferences.getBoolean(getString(R.string.key_auto_set_album_cover), true));
        autoSetAlbumCoverPreference.setOnPreferenceChangeListener(this);

        TuringListPreference watchQualityPreference = (TuringListPreference) findPreference(getString(R.string.key_watch_quality));
        // Watch and download quality both default to "standard", matching SettingsOptionManager.
        String watchQualityValue = preferences.getString(getString(R.string.key_watch_quality), "standard");
        watchQualityPreference.setSummary(ValuesUtils.getQualityName(getActivity(), watchQualityValue));
        watchQualityPreference.setOnPreferenceChangeListener(this);

        TuringListPreference downloadQualityPreference = (TuringListPreference) findPreference(getString(R.string.key_download_quality));
        String downloadQualityValue = preferences.getString(getString(R.string.key_download_quality), "standard");
        downloadQualityPreference.setSummary(ValuesUtils.getQualityName(getActivity(), downloadQualityValue));
        downloadQualityPreference.setOnPreferenceChangeListener(this);

        TuringPreference cacheSetPreference = (TuringPreference) findPreference(getString(R.string.key_cache_set));
        cacheSetPreference.setOnPreferenceClickListener(this);
    }


    private void bindNetworkPreferences(SharedPreferences preferences) {

        TuringSwitchPreference onlyWifiPreference = (TuringSwitchPreference) findPreference(getString(R.string.key_only_wifi));
        // Only-wifi defaults to off and 4G download to on, the same defaults the manager uses.
        onlyWifiPreference.setChecked(preferences.getBoolean(getString(R.string.key_only_wifi), false));
        onlyWifiPreference.setOnPreferenceChangeListener(this);

        TuringSwitchPreference use4GDownloadPreference = (TuringSwitchPreference) findPreference(getString(R.string.key_4G_download));
        use4GDownloadPreference.setChecked(preferences.getBoolean(getString(R.string.key_4G_download), true));
        use4GDownloadPreference.setOnPreferenceChangeListener(this);
    }


    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {

        if (preference.getKey().equals(getString(R.string.key_only_wifi))) {

            SettingsOptionManager.getInstance(getActivity()).setOnlyWifi(Boolean.parseBoolean(newValue.toString()));
        }

        else if (preference.getKey().equals(getString(R.string.key_4G_download))) {

            SettingsOptionManager.getInstance(getActivity()).setUse4GDownload(Boolean.parseBoolean(newValue.toString()));
        }

        else if (preference.getKey().equals(getString(R.string.key_watch_quality))) {

            // Choosing "original" is refused: a toast is shown, and returning false leaves the
            // stored value, the manager and the summary unchanged.
            if (newValue.equals("original")) {

                Toasty.info(getActivity(), getString(R.string.toast_not_open)).show();
                return false;
            }

            SettingsOptionManager.getInstance(getActivity()).setWatchQuality((String) newValue);
            // The summary is set by hand because list items show a readable name mapped from the
            // stored value, not the raw value.
            preference.setSummary(ValuesUtils.getQualityName(getActivity(), (String)newValue));
        }

        else if (preference.getKey().equals(getString(R.string.key_download_quality))) {

            // Download quality follows the same rule as watch quality and refuses "original".
            if (newValue.equals("original")) {

                Toasty.info(getActivity(), getString(R.string.toast_not_open)).show();
                return false;
            }

            SettingsOptionManager.getInstance(getActivity()).setDownloadQuality((String)newValue);
            preference.setSummary(ValuesUtils.getQualityName(getActivity(), (String)newValue));
        }

        else if (preference.getKey().equals(getString(R.string.key_auto_download))) {

            SettingsOptionManager.getInstance(getActivity()).setAutoDownload((String)newValue);
            preference.setSummary(ValuesUtils.getAutoDownloadName(getActivity(), (String) newValue));
        }

        else if (preference.getKey().equals(getString(R.string.key_show_hottest_comment))) {

            SettingsOptionManager.getInstance(getActivity()).setShowHottestComment(Boolean.parseBoolean(newValue.toString()));
        }

        else if (preference.getKey().equals(getString(R.string.key_auto_set_album_cover))) {

            SettingsOptionManager.getInstance(getActivity()).setAutoSetAlbumCover(Boolean.parseBoolean(newValue.toString()));
        }


        // A key with no branch still returns true, so the framework stores its value without the
        // manager being told.
        return true;
    }


    @Override
    public boolean onPreferenceClick(Preference preference) {

        if (preference.getKey().equals(getString(R.string.key_widget))) {

            Toasty.info(getActivity(), getString(R.string.toast_wait)).show();
        }

        else if (preference.getKey().equals(getString(R.string.key_lock_show))) {

            Toasty.info(getActivity(), getString(R.string.toast_wait)).show();
        }

        else if (preference.getKey().equals(getString(R.string.key_cache_set))) {

            startActivity(new Intent(getActivity(), CacheSettingsActivity.class));
        }

        return true;
    }


    @Override
    public void setNestedScrollingEnabled(boolean enable) {

        nestedScrollingHelper.setNestedScrollingEnabled(enable);
    }

    @Override
    public boolean isNestedScrollingEnabled() {

        return nestedScrollingHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean startNestedScroll(int axes) {

        return nestedScrollingHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {

        nestedScrollingHelper.stopNestedScroll();
    }

    @Override
    public boolean hasNestedScrollingParent() {

        return nestedScrollingHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {

        return nestedScrollingHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {

        return nestedScrollingHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {

        return nestedScrollingHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {

        return nestedScrollingHelper.dispatchNestedPreFling(velocityX, velocityY);
    }


    /**
     * Turns touch events on the settings list into nested scroll calls on the fragment. A move
     * only counts as a drag once it passes the system touch slop, and only drags are reported to
     * the parent.
     */
    private class ScrollListener implements View.OnTouchListener {

        /**
         * Y of the down event until a drag starts, then the Y of the last move that was reported.
         */
        private float lastTouchY;
        private boolean dragging;

        private float touchSlop;


        ScrollListener(Context context) {

            // Scaled slop is in pixels for this device, the same unit as MotionEvent.getY.
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            switch (event.getAction()) {

                case MotionEvent.ACTION_DOWN :
                    // Each gesture starts a vertical nested scroll, so a parent is found before
                    // any distance is sent.
                    startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
                    lastTouchY = event.getY();
                    dragging = false;
                    break;

                case MotionEvent.ACTION_MOVE :

                    // lastTouchY stays at the down until a drag starts. So the slop is compared with
                    // the distance since the down, and a slow drag is caught too.
                    if (!dragging && Math.abs(event.getY() - lastTouchY) > touchSlop) {
                        dragging = true;
                    }

                    if (dragging) {
                        // dy is positive when the finger moves up: lastTouchY 500 and current Y
                        // 470 give dy 30.
                        int dy = (int) (lastTouchY - event.getY());
                        // A fresh array on each move, so what the parent took on one move is not
                        // carried into the next.
                        int[] mScrollOffset = {0, 0};

                        // The parent first gets the chance to take part of dy, and writes what it
                        // took into the array. If it took 10 of 30, the next call reports 0 and 10
                        // consumed and 0 and 20 unconsumed.
                        dispatchNestedPreScroll(0, dy, mScrollOffset, null);
                        dispatchNestedScroll(
                                mScrollOffset[0], mScrollOffset[1],
                                0 - mScrollOffset[0], dy - mScrollOffset[1],
                                null);
                        // Moving the reference to the current Y means the next move sends only the
                        // new distance.
                        lastTouchY = event.getY();
                    }
                    break;

                case MotionEvent.ACTION_CANCEL :
                case MotionEvent.ACTION_UP :
                    // Up and cancel both end the nested scroll, so the parent is not left inside
                    // an unfinished scroll.
                    stopNestedScroll();

                    if (dragging) {
                        dragging = false;
                    }

                    break;

                default :
                    break;
            }

            // Returning false leaves the event to the ListView, so the list still scrolls itself;
            // the nested calls only report the distance to the parent.
            return false;
        }
    }
}
