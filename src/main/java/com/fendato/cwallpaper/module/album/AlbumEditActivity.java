/*
 * Screen for creating or editing an album's name and description. With no album in the intent it
 * runs in create mode: a fresh start restores a draft kept in preferences, finishActivity writes
 * the draft back, and clearTemporaryData drops it. Live counters show the name length against 15
 * and the description length, with whitespace left out, against 30, and turn red past the limit.
 * Publishing checks these limits, sets the loading state and hands the text to
 * AlbumEditPresenter's createAlbum or editAlbum, picked by isEditing, which fillFromAlbum sets.
 */
package com.fendato.cwallpaper.module.album;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.app.base.BaseActivity;
import com.fendato.cwallpaper.app.bijection.RequiresPresenter;
import com.fendato.cwallpaper.model.bean.PicAlbum;
import com.fendato.cwallpaper.utils.CUtils;
import com.fendato.cwallpaper.utils.Utils;
import com.fendato.cwallpaper.utils.ui.ThemeManager;

@RequiresPresenter(AlbumEditPresenter.class)
public class AlbumEditActivity extends BaseActivity<AlbumEditPresenter> {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_album_publish)
    TextView tvAlbumPublish;
    @BindView(R.id.et_album_name)
    EditText etAlbumName;
    @BindView(R.id.tv_topic_name_word_count)
    TextView tvTitleWordCount;
    @BindView(R.id.et_album_details)
    EditText etAlbumDetails;
    @BindView(R.id.pb_create_topic)
    ProgressBar pbAlbumEdit;
    @BindView(R.id.tv_topic_detail_word_count)
    TextView tvDetailWordCount;

    /**
     * isEditing picks editAlbum over createAlbum; isLoading blocks a second publish while one is
     * running.
     */
    private boolean isEditing, isLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_edit);
        ButterKnife.bind(this);
        // Restores the text from a configuration change. In create mode the stored draft below is
        // only read on a fresh start, so it does not replace it.
        if (savedInstanceState != null) {
            etAlbumName.setText("" + savedInstanceState.getString("temporary_data_name"));
            etAlbumDetails.setText("" + savedInstanceState.getString("temporary_data_detail"));
        }
        // Applies only in create mode on a fresh start; the name cursor is placed at the end of
        // the restored text.
        if (getPresenter().getBmobDataFromIntent() == null && savedInstanceState == null) {//非修改状态
            String name = CUtils.getPreferences().getString("temporary_album_name", null);
            if (name != null) {
                etAlbumName.setText(name);
                etAlbumName.setSelection(name.length());
            }
            String detail = CUtils.getPreferences().getString("temporary_album_detail", null);
            if (detail != null) {
                etAlbumDetails.setText(detail);
            }
        }
        initWordCounters();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pending presenter work is cancelled whenever the screen stops.
        getPresenter().cancelSubscription();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Saves or clears the draft after the default back handling.
        finishActivity();
    }

    @Override
    public void finishActivity() {
        // Drafts are kept only in create mode: non-empty text is stored, and empty text removes
        // its key so the next new album starts blank.
        if (getPresenter().getBmobDataFromIntent() == null) {
            if (!TextUtils.isEmpty(etAlbumName.getText().toString())) {
                CUtils.getPreferences().edit().putString("temporary_album_name", etAlbumName.getText().toString()).apply();
            } else {
                CUtils.getPreferences().edit().remove("temporary_album_name").apply();
            }
            if (!TextUtils.isEmpty(etAlbumDetails.getText().toString())) {
                CUtils.getPreferences().edit().putString("temporary_album_detail", etAlbumDetails.getText().toString()).apply();
            } else {
                CUtils.getPreferences().edit().remove("temporary_album_detail").apply();
            }
        }
        finish();
    }

    /**
     * Removes both draft keys, so the next start in create mode restores nothing.
     */
    public void clearTemporaryData() {
        CUtils.getPreferences().edit().remove("temporary_album_name").apply();
        CUtils.getPreferences().edit().remove("temporary_album_detail").apply();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        String name = etAlbumName.getText().toString();
        String detail = etAlbumDetails.getText().toString();
        // These keys are read back in onCreate when the activity is recreated.
        outState.putString("temporary_data_name", name);
        outState.putString("temporary_data_detail", detail);
    }

    private void initWordCounters() {
        //专辑名称长度限制
        tvTitleWordCount.setText(etAlbumName.getText().toString().length() + "/15");
        etAlbumName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 15) {
                    tvTitleWordCount.setTextColor(Color.RED);
                } else {
                    tvTitleWordCount.setTextColor(ThemeManager.getThemeTitleColor(AlbumEditActivity.this));
                }
                tvTitleWordCount.setText(s.length() + "/15");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        //专辑描述长度限制
        String etDetailString = etAlbumDetails.getText().toString().replaceAll("\\s", "").replaceAll("\n", "");
        tvDetailWordCount.setText(etDetailString.length() + "/30");
        if (etDetailString.length() > 30) {
            tvDetailWordCount.setTextColor(Color.RED);
        } else {
            tvDetailWordCount.setText(etDetailString.length() + "/30");
        }
        etAlbumDetails.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The same whitespace-free count is recomputed on every edit; above 30 the counter
                // is red, otherwise it takes the theme's title colour.
                String etDetailString = s.toString().replaceAll("\\s", "").replaceAll("\n", "");
                tvDetailWordCount.setText(etDetailString.length() + "/30");
                if (etDetailString.length() > 30) {
                    tvDetailWordCount.setTextColor(Color.RED);
                } else {
                    tvDetailWordCount.setTextColor(ThemeManager.getThemeTitleColor(AlbumEditActivity.this));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void fillFromAlbum(PicAlbum album) {
        // Fills both fields and switches to edit mode; the publish label changes to the edit
        // action.
        etAlbumName.setText(album.getAlbumName());
        etAlbumDetails.setText(album.getDetails());
        isEditing = true;
        tvAlbumPublish.setText(getString(R.string.action_edit));
    }

    public void setLoading(boolean isLoading) {
        this.isLoading = isLoading;
        if (isLoading) {
            // The keyboard is hidden when a request starts; the bar is made INVISIBLE rather than
            // GONE, so its layout space stays.
            CUtils.hideSoftInput(etAlbumDetails);
            pbAlbumEdit.setVisibility(View.VISIBLE);
        } else {
            pbAlbumEdit.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setTheme() {
        // Picks the light or dark translucent style from ThemeManager's setting.
        if (ThemeManager.getInstance(this).getLightTheme()) {
            setTheme(R.style.Theme_light_Translucent_Common);
        } else {
            setTheme(R.style.Theme_dark_Translucent_Common);
        }
    }

    @OnClick({R.id.iv_back, R.id.tv_album_publish})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finishActivity();
                break;
            case R.id.tv_album_publish:
                // Signed-out users are stopped here: the keyboard is hidden and nothing is sent.
                if (!Utils.checkLogin(this)) {
                    CUtils.hideSoftInput(etAlbumDetails);
                    break;
                }
                String albumName = etAlbumName.getText().toString();
                String detail = etAlbumDetails.getText().toString();
                // The checks run in order (empty name, name over 15, description over 30 without
                // whitespace), and the first failure shows its toast and stops. Example: 30
                // letters plus ten spaces passes, while 31 letters fails.
                if (TextUtils.isEmpty(albumName)) {
                    getPresenter().showErrToast(R.string.hint_err_topic_name);
                    break;
                }
                if (etAlbumName.getText().toString().length() > 15) {
                    getPresenter().showErrToast(R.string.hint_err_album_title_over_length);
                    break;
                }
                if (etAlbumDetails.getText().toString().replaceAll("\\s", "")
                        .replaceAll("\n", "").length() > 30) {
                    getPresenter().showErrToast(R.string.hint_err_album_details_over_length);
                    break;
                }

                // While isLoading is set, repeat taps are ignored until setLoading(false) is
                // called.
                if (!isLoading) {
                    setLoading(true);
                    //新建或编辑图集
                    if (!isEditing) {
                        getPresenter().createAlbum(albumName, detail);
                    } else {
                        getPresenter().editAlbum(albumName, detail);
                    }
                }
        }
    }
}
