/*
 * Cache settings screen that shows the current Glide disk cache size, a user-set cache limit in
 * megabytes and a toggle switch. After the views are bound, refreshCacheInfo fills all three from
 * GlideCacheUtils and SettingsOptionManager. Clicks go to onViewClicked, which either closes the
 * screen, opens an input dialog for the limit, or asks for confirmation before clearing the cache.
 * The limit label always carries a one-character "M" suffix. The dialog's prefill strips exactly
 * one trailing character from that label, so the label format and the prefill logic must change
 * together.
 */
package com.fendato.cwallpaper.module.setting;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.InputFilter;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.app.base.BaseActivity;
import com.fendato.cwallpaper.utils.CashierFilter;
import com.fendato.cwallpaper.utils.GlideCacheUtils;
import com.fendato.cwallpaper.utils.ui.DialogUtils;
import com.fendato.cwallpaper.utils.ui.ThemeManager;
import com.fendato.cwallpaper.widget.Toasty;

public class CacheSettingsActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.layout_cache)
    LinearLayout layoutCache;
    @BindView(R.id.layout_cache_clear)
    LinearLayout layoutCacheClear;
    @BindView(R.id.tv_picture_cache_size)
    TextView tvPictureCacheSize;
    @BindView(R.id.sc_auto_clear)
    Switch scAutoClear;
    @BindView(R.id.tv_cache_size)
    TextView tvCacheSize;
    /**
     * Assigned in refreshCacheInfo. The clear-cache callback uses it, so refreshCacheInfo must run
     * before any click, which onCreate ensures.
     */
    GlideCacheUtils cacheUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cache_settings);
        // Binding must happen before refreshCacheInfo, which writes into the bound views.
        ButterKnife.bind(this);
        refreshCacheInfo();
        // The listener is attached after refreshCacheInfo's setChecked, so loading the saved state
        // does not trigger a write back to the preference.
        scAutoClear.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Persists the switch position as the notify-on-update setting.
                if (b) {
                    SettingsOptionManager.getInstance(CacheSettingsActivity.this).setNotifyOnUpdate(true);
                } else {
                    SettingsOptionManager.getInstance(CacheSettingsActivity.this).setNotifyOnUpdate(false);
                }
            }
        });
    }

    public void refreshCacheInfo() {
        cacheUtils = GlideCacheUtils.getInstance();
        tvPictureCacheSize.setText(GlideCacheUtils.getCacheSize(this));
        // When no limit is stored, the label keeps the text from the layout.
        Double cacheLimit = SettingsOptionManager.getInstance(this).getCacheLimit();
        if (cacheLimit != null)
            tvCacheSize.setText(cacheLimit.toString() + "M");
        scAutoClear.setChecked(SettingsOptionManager.getInstance(this).isNotifyOnUpdate());
    }

    @OnClick({R.id.iv_back, R.id.layout_cache, R.id.layout_cache_clear})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.layout_cache:
                InputFilter[] cashierInputFilter = {new CashierFilter()};
                DialogUtils.showWideInputDialog(this, R.string.title_cache_max, R.string.text_cache_size, 1, 15, R.string.colors_done, "",
                        tvCacheSize.getText().toString().substring(0, tvCacheSize.getText().toString().length() - 1), new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                                String value = input.toString();
                                if (!value.isEmpty()) {
                                    // Example: the input "." becomes ".0" and is stored as 0.0,
                                    // while ".5" becomes ".50" and is stored as 0.5.
                                    if (value.startsWith("."))
                                        value += "0";
                                    tvCacheSize.setText(value + "M");

                                }
                                // Stored as a Double parsed from the edited text.
                                SettingsOptionManager.getInstance(CacheSettingsActivity.this).setCacheLimit(Double.parseDouble(value));
                            }
                        }, getDrawable(R.drawable.ic_about))
                        .getInputEditText()
                        .setFilters(cashierInputFilter);
                break;
            case R.id.layout_cache_clear:
                DialogUtils.showConfirmDialog(this, R.string.dialog_permission_title, R.string.dialog_clear_cache, R.string.dialog_positive_confirm, true, true, new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // The size is read again after clearing, so the label reflects what
                        // remains on disk.
                        cacheUtils.clearCache(CacheSettingsActivity.this);
                        tvPictureCacheSize.setText(GlideCacheUtils.getCacheSize(CacheSettingsActivity.this));
                        Toasty.success(CacheSettingsActivity.this, "清除成功").show();
                    }
                });
                break;
        }
    }

    @Override
    public void setTheme() {
        // Picks the translucent common style that matches the light or dark choice held by
        // ThemeManager.
        if (ThemeManager.getInstance(this).getLightTheme())
            setTheme(R.style.Theme_light_Translucent_Common);
        else
            setTheme(R.style.Theme_dark_Translucent_Common);
    }
}
