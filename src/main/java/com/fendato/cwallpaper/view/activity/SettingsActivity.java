/*
 * Settings screen built on PreferenceActivity with headers from pref_headers, given an AppCompat
 * toolbar through a lazily created AppCompatDelegate. On create, and only while the network is
 * available, it runs a silent version check and, if the "hasContent" preference is not yet set,
 * refreshes the picture cache. Taps on header positions 2 and 3 start a user-requested update
 * check or install a home-screen shortcut to QuickChangeActivity. Two nested fragments handle the
 * auto-sync switch with its dependent options and the push switch. bindPreferenceSummary keeps a
 * list preference's summary in step with its value.
 */
package com.fendato.cwallpaper.view.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.MultiSelectListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.app.APP;
import com.fendato.cwallpaper.model.PicModel;
import com.fendato.cwallpaper.model.bean.AppVersionInfo;
import com.fendato.cwallpaper.service.AutoSyncService;
import com.fendato.cwallpaper.utils.CUtils;
import com.fendato.cwallpaper.utils.UpdateAppUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.IUmengCallback;
import com.umeng.message.PushAgent;

import java.util.List;

import rx.Subscriber;

public class SettingsActivity extends PreferenceActivity{
    /**
     * Created on the first getDelegate call; it supplies the support ActionBar that a plain
     * PreferenceActivity does not have.
     */
    private AppCompatDelegate appCompatDelegate;
    /**
     * Set only in onHeaderClick, just before checkForUpdates; the callbacks of that check dismiss
     * it.
     */
    private MaterialDialog progressDialog;
    /**
     * Reassigned by both showUpdateFooter and checkForUpdates, so it holds only the most recently
     * created callback.
     */
    private UpdateAppUtils.UpdateCallback updateCallback;
    private final String pageName ="SettingsActivity";

    /**
     * Copy of the "hasContent" preference read in onCreate; the preference becomes true once a
     * cache refresh reports success.
     */
    private Boolean hasContent = false;

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PushAgent.getInstance(this).onAppStart();
        // The toolbar is wrapped around the content that super.onCreate installed, so this call
        // has to come after super.onCreate.
        setupToolbar();
        // The default false means a first visit, or any visit before a successful refresh,
        // triggers syncPics below.
        hasContent = CUtils.getPreferences().getBoolean("hasContent", false);

        //检查下更新
        if (CUtils.isNetworkAvailable()) {
            // When offline, neither the footer check nor the cache refresh runs; both are tried
            // again the next time the activity is created.
            showUpdateFooter();
            if (!hasContent) {
                syncPics();
            }
        }
    }

    /**
     * Non-cancelable prompt showing details; the positive button opens an indeterminate progress
     * dialog and starts downloading the APK at url with a notification, while the negative button
     * just closes the prompt.
     */
    public void showUpdateDialog(final String url, String details) {
        new MaterialDialog.Builder(this)
                .backgroundColorRes(android.R.color.white)
                .titleColorRes(R.color.colorPrimary)
                .contentColorRes(R.color.contentText)
                .title(R.string.dialog_update_title)
                .content(details)
                .positiveText(R.string.dialog_positive_updater)
                .negativeText(R.string.dialog_negative_later)
                .negativeColorRes(R.color.contentText)
                .positiveColorRes(R.color.colorAccent)
                .cancelable(false)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        new MaterialDialog.Builder(SettingsActivity.this)
                                .title(R.string.dialog_update_progress_title)
                                .content(R.string.dialog_update_progress_content)
                                .progress(true, 0)
                                .progressIndeterminateStyle(true)
                                .cancelable(true).show();
                        UpdateAppUtils.downloadApkWithNotification(url);
                    }
                })
                .show();
    }

    /**
     * Subscribes to the picture cache refresh; each emitted value is treated as a success flag,
     * and a true one stores "hasContent" so later visits skip the refresh.
     */
    private void syncPics() {
        PicModel.refreshPicCache(this)
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object values) {
                        // The cast expects the observable to emit Boolean values; any other type
                        // throws ClassCastException here.
                        handleResult((Boolean) values);
                    }

                    public void handleResult(Boolean success) {
                        if (success) {
                            CUtils.getPreferences().edit().putBoolean("hasContent", true).apply();
                        }
                    }
                });
    }

    @Override
    public void onHeaderClick(Header header, int position) {
        super.onHeaderClick(header, position);
        if(position==2){
            if (CUtils.isNetworkAvailable()) {
                // The dialog is created before checkForUpdates because both of that check's
                // callbacks call progressDialog.isShowing.
                progressDialog = new MaterialDialog.Builder(this)
                        .content(R.string.dialog_update_progress_title)
                        .progress(true, 0)
                        .progressIndeterminateStyle(true)
                        .show();
                checkForUpdates();
            } else {
                CUtils.showToast(getString(R.string.hint_err_network));
            }
        }
        if (position == 3) {
            createQuickChangeShortcut();
        }
    }

    private void createQuickChangeShortcut() {
        // Uses the launcher's install-shortcut broadcast; the icon it adds opens
        // QuickChangeActivity, which starts the wallpaper service and finishes immediately.
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");

        Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource.fromContext(this, R.mipmap.ic_quick_change);

        Intent intent = new Intent(this, QuickChangeActivity.class);
        // The shortcut is given a fixed Chinese label instead of a string resource, so it is not
        // localized.
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, "一键换壁纸");
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);

        sendBroadcast(shortcut);
    }

    /**
     * Silent check: only when a newer version exists is view_update inflated and set as the list
     * footer; a current version shows nothing.
     */
    private void showUpdateFooter() {
        updateCallback = new UpdateAppUtils.UpdateCallback() {
            @Override
            public void onUpdateAvailable(AppVersionInfo bean) {
                View view = LayoutInflater.from(SettingsActivity.this).inflate(R.layout.view_update, null);
                setListFooter(view);
            }

            @Override
            public void onLatestVersion() {

            }
        };
        UpdateAppUtils.checkUpdate(updateCallback);
    }

    /**
     * Check started by the user. Both callbacks use progressDialog, so this must only run after
     * onHeaderClick has created it. An answer that comes after the user has left is dropped.
     */
    private void checkForUpdates() {
        updateCallback = new UpdateAppUtils.UpdateCallback() {
            @Override
            public void onUpdateAvailable(AppVersionInfo bean) {
                if (isFinishing()) return;
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                showUpdateDialog(bean.getUrl(), bean.getDetails());
            }

            @Override
            public void onLatestVersion() {
                if (isFinishing()) return;
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                CUtils.showToast("当前是最新版本");
            }
        };
        UpdateAppUtils.checkUpdate(updateCallback);
    }

    /**
     * Shared by every preference passed to bindPreferenceSummary. A ListPreference shows the entry
     * label matching the new value, or a null summary when the value is not among its entry
     * values; a MultiSelectListPreference keeps its summary unchanged; any other preference shows
     * value.toString(). Returning true lets the new value be saved.
     */
    private static Preference.OnPreferenceChangeListener
            preferenceChangeListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference,
                                          Object value) {
            if (preference instanceof ListPreference) {
                ListPreference listPreference = (ListPreference) preference;
                // For example, value "30" with entry values ["15","30"] gives index 1, and the
                // summary becomes entries[1]; a value not in the list gives -1.
                int index = listPreference.findIndexOfValue(value.toString());

                preference.setSummary(
                        index >= 0
                                ? listPreference.getEntries()[index]
                                : null);
            } else if (preference instanceof MultiSelectListPreference) {

            } else {
                preference.setSummary(value.toString());
            }
            return true;
        }
    };

    private static void bindPreferenceSummary(Preference preference) {
        // The listener is attached, then called once with the stored string (or "" when nothing is
        // stored), so the summary is right before any change is made.
        preference.setOnPreferenceChangeListener(preferenceChangeListener);
        preferenceChangeListener.onPreferenceChange(preference,
                PreferenceManager
                        .getDefaultSharedPreferences(preference.getContext())
                        .getString(preference.getKey(), ""));
    }

    private void setupToolbar() {
        // Moves the existing content under the toolbar from activity_older_settings. removeAllViews
        // must come before addView, because a view that still has a parent cannot be added elsewhere.
        ViewGroup root = (ViewGroup) findViewById(android.R.id.content);
        View content = root.getChildAt(0);
        LinearLayout toolbarContainer = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.activity_older_settings, null);
        root.removeAllViews();
        toolbarContainer.addView(content);
        root.addView(toolbarContainer);

        // Setting the toolbar as the support action bar through the delegate is what makes the
        // home arrow appear; onOptionsItemSelected handles that arrow by finishing.
        Toolbar toolbar = (Toolbar) toolbarContainer.findViewById(R.id.toolbar_settings);
        toolbar.setTitle(R.string.dialog_positive_settings);
        toolbar.setTitleTextColor(Color.WHITE);
        getDelegate().setSupportActionBar(toolbar);

        ActionBar actionBar = getDelegate().getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onBuildHeaders(List<Header> target) {
        // The order of headers in pref_headers fixes the positions that onHeaderClick tests.
        loadHeadersFromResource(R.xml.pref_headers, target);
    }

    /**
     * Created with a null callback; both setSupportActionBar and getSupportActionBar have to go
     * through this same instance.
     */
    private AppCompatDelegate getDelegate() {
        if (appCompatDelegate == null) {
            appCompatDelegate = AppCompatDelegate.create(this, null);
        }
        return appCompatDelegate;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected boolean isValidFragment(String fragmentName) {
        // Only these three fragment classes may be opened from headers; PreferenceActivity refuses
        // any other fragment name.
        return PreferenceFragment.class.getName().equals(fragmentName)
                || SyncPreferenceFragment.class.getName().equals(fragmentName)
                || GeneralPreferenceFragment.class.getName().equals(fragmentName);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(this);
    }

    @TargetApi(11)
    public static class SyncPreferenceFragment extends PreferenceFragment {
        SwitchPreference syncSwitch;
        ListPreference durationList;
        CheckBoxPreference wifiOnly;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.pref_sync);

            setHasOptionsMenu(true);
            // The duration list is bound by key before its field is assigned; both lookups return
            // the same preference.
            bindPreferenceSummary(findPreference("pref_duration_list"));
            syncSwitch = (SwitchPreference) findPreference("pref_sync_switch");
            durationList = (ListPreference)findPreference("pref_duration_list");
            wifiOnly = (CheckBoxPreference) findPreference("pref_wifi_only");
            // The initial enabled state follows the saved switch value; updateSyncService applies
            // the same rule on each toggle.
            if (syncSwitch.isChecked()) {
                durationList.setEnabled(true);
                wifiOnly.setEnabled(true);
            } else {
                durationList.setEnabled(false);
                wifiOnly.setEnabled(false);
            }
            syncSwitch.setOnPreferenceClickListener(
                    new Preference.OnPreferenceClickListener() {
                        @Override
                        public boolean onPreferenceClick(Preference preference) {
                            // Preference.performClick runs the switch's own toggle before this
                            // listener, so updateSyncService already sees the new checked state.
                            updateSyncService();
                            return true;
                        }
                    });
        }

        private void updateSyncService(){
            // The service is started and stopped through the application context, so it does not
            // depend on this fragment's activity staying alive.
            Intent intent = new Intent(APP.getContext(), AutoSyncService.class);
            if (syncSwitch.isChecked()) {
                durationList.setEnabled(true);
                wifiOnly.setEnabled(true);
                APP.getContext().startService(intent);
            } else {
                durationList.setEnabled(false);
                wifiOnly.setEnabled(false);
                APP.getContext().stopService(intent);
            }
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            int id = item.getItemId();
            if (id == android.R.id.home) {
                // Home here starts a new SettingsActivity instead of finishing the current screen.
                startActivity(new Intent(getActivity(), SettingsActivity.class));
                return true;
            }
            return super.onOptionsItemSelected(item);
        }
    }

    @TargetApi(11)
    public static class GeneralPreferenceFragment extends PreferenceFragment {
        SwitchPreference pushSwitch;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.pref_general);
            setHasOptionsMenu(true);
            //推送开关
            pushSwitch = (SwitchPreference) this.findPreference("pref_general_push");
            pushSwitch.setOnPreferenceClickListener(
                    new Preference.OnPreferenceClickListener() {
                        @Override
                        public boolean onPreferenceClick(Preference preference) {
                            PushAgent mPushAgent = PushAgent.getInstance(APP.getContext());
                            // The switch has already toggled by the time this listener runs, so
                            // checked means push should be enabled.
                            if (pushSwitch.isChecked()) {
                                mPushAgent.enable(new IUmengCallback() {
                                    @Override
                                    public void onSuccess() {
                                        CUtils.showToast("推送已启用");
                                    }

                                    @Override
                                    public void onFailure(String s, String s1) {

                                    }
                                });
                            } else {
                                mPushAgent.disable(new IUmengCallback() {
                                    @Override
                                    public void onSuccess() {
                                        CUtils.showToast("推送已禁用");
                                    }

                                    @Override
                                    public void onFailure(String s, String s1) {

                                    }
                                });
                            }
                            // Returning false lets any further click handling for the preference
                            // continue; the switch's state has already changed either way.
                            return false;
                        }
                    });
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            int id = item.getItemId();
            if (id == android.R.id.home) {
                // As in SyncPreferenceFragment, home opens a new SettingsActivity instead of
                // finishing the current screen.
                startActivity(new Intent(getActivity(), SettingsActivity.class));
                return true;
            }
            return super.onOptionsItemSelected(item);
        }
    }
}
