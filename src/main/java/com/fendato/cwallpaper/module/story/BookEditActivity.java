/*
 * Lets the user create a new story book or edit an existing one, with a name, a description, a
 * privacy switch and a cover chosen from the gallery and cropped. When the launching intent
 * carries a book, the presenter's bindActivity passes it to showBook, which fills the fields and
 * switches the screen into edit mode. For a new book, unsaved name and details are kept in shared
 * preferences between visits and restored in onCreate. onViewClicked checks the input and hands it
 * to the presenter's publishBook or updateBook, and setSubmitting blocks further submissions until
 * the presenter reports back.
 */
package com.fendato.cwallpaper.module.story;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.app.base.BaseActivity;
import com.fendato.cwallpaper.app.bijection.RequiresPresenter;
import com.fendato.cwallpaper.model.bean.StoryBook;
import com.fendato.cwallpaper.utils.CUtils;
import com.fendato.cwallpaper.utils.ImageUtils;
import com.fendato.cwallpaper.utils.ui.DialogUtils;
import com.fendato.cwallpaper.utils.ui.LoadingDialogFragment;
import com.fendato.cwallpaper.utils.ui.ThemeManager;

@RequiresPresenter(BookEditPresenter.class)
public class BookEditActivity extends BaseActivity<BookEditPresenter> {
  @BindView(R.id.iv_back) ImageView ivBack;
  @BindView(R.id.tv_story_hint_title) TextView tvStoryHintTitle;
  @BindView(R.id.tv_story_publish) TextView tvStoryPublish;
  @BindView(R.id.tv_sub_title) TextView tvSubTitle;
  @BindView(R.id.et_topic_name) EditText etTopicName;
  @BindView(R.id.et_topic_details) EditText etTopicDetails;
  @BindView(R.id.iv_topic_cover) ImageView ivTopicCover;
  @BindView(R.id.switch_private) Switch switchPrivate;
  @BindView(R.id.tv_title_word_count) TextView tvTitleWordCount;
  @BindView(R.id.tv_detail_word_count) TextView tvDetailWordCount;
  /**
   * Set through setSubmitting; while true, further publish taps are ignored until the presenter
   * calls setSubmitting(false).
   */
  private boolean isSubmitting;
  /**
   * Follows the privacy switch through its listener, including when showBook sets the switch for
   * an existing book.
   */
  private boolean isPrivate;
  /**
   * Becomes true only after a cropped cover has been loaded in onActivityResult; a new book cannot
   * be published without it, and in edit mode it tells updateBook whether to upload a cover.
   */
  private boolean hasNewCover;
  /**
   * Set by showBook; it drops the cover requirement and sends submission to updateBook instead of
   * publishBook.
   */
  private boolean isEditMode;
  /**
   * Holds the dialog from the most recent showLoading(true) so that showLoading(false) can dismiss
   * it.
   */
  private LoadingDialogFragment loadingDialog;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_book_edit);
    ButterKnife.bind(this);
    switchPrivate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        isPrivate = isChecked;
      }
    });

    // Restores the text written by onSaveInstanceState under the same two keys.
    if (savedInstanceState != null) {
      String name = savedInstanceState.getString("temporary_data_name");
      String detail = savedInstanceState.getString("temporary_data_detail");
      etTopicName.setText("" + name);
      etTopicDetails.setText("" + detail);
    }

    // Drafts are restored only for a new book, because when editing the fields come from the book
    // through showBook. This runs after the bundle restore, so a stored draft replaces text
    // restored from the bundle. A missing key leaves the field untouched.
    if (getPresenter().getBmobDataFromIntent() == null) {
      if (CUtils.getPreferences().getString("temporary_story_name", null) != null) {
        etTopicName.setText(CUtils.getPreferences().getString("temporary_story_name", ""));
      }
      if (CUtils.getPreferences().getString("temporary_story_detail", null) != null) {
        etTopicDetails.setText(CUtils.getPreferences().getString("temporary_story_detail", ""));
      }
    }

    // Set up last so the first counts reflect any text already restored above.
    initWordCounters();
  }

  @Override protected void onStop() {
    super.onStop();
    // Asks the presenter to cancel its tracked subscription whenever the screen is stopped.
    getPresenter().cancelSubscription();
  }

  @Override public void onBackPressed() {
    super.onBackPressed();
    // finishActivity stores or clears the draft for a new book before finishing.
    finishActivity();
  }

  @Override public void finishActivity() {
    // Drafts are kept only for new books. Non-empty text is written, and empty text removes the
    // key so the next visit starts blank instead of showing stale text.
    if (getPresenter().getBmobDataFromIntent() == null) {
      if (!TextUtils.isEmpty(etTopicName.getText().toString())) {
        CUtils.getPreferences()
            .edit()
            .putString("temporary_story_name", etTopicName.getText().toString())
            .apply();
      } else {
        CUtils.getPreferences().edit().remove("temporary_story_name").apply();
      }

      if (!TextUtils.isEmpty(etTopicDetails.getText().toString())) {
        CUtils.getPreferences()
            .edit()
            .putString("temporary_story_detail", etTopicDetails.getText().toString())
            .apply();
      } else {
        CUtils.getPreferences().edit().remove("temporary_story_detail").apply();
      }
    }
    finish();
  }

  @Override protected void onSaveInstanceState(@NonNull Bundle outState) {
    super.onSaveInstanceState(outState);
    // Uses the same keys that onCreate reads back from the bundle.
    String name = etTopicName.getText().toString();
    String detail = etTopicDetails.getText().toString();
    outState.putString("temporary_data_name", name);
    outState.putString("temporary_data_detail", detail);
  }

  private void initWordCounters() {
    // The title limit counts every character, spaces included, so "ab c" shows "4/15". Only the
    // text is set here; the colour is first set by the watcher.
    tvTitleWordCount.setText(etTopicName.getText().toString().length() + "/15");
    etTopicName.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        // For example, a 16-character title shows "16/15" in red, and dropping back to 15 restores
        // the theme colour.
        if (s.length() > 15) {
          tvTitleWordCount.setTextColor(Color.RED);
        } else {
          tvTitleWordCount.setTextColor(ThemeManager.getThemeTitleColor(BookEditActivity.this));
        }
        tvTitleWordCount.setText(s.length() + "/15");
      }

      @Override public void afterTextChanged(Editable s) {

      }
    });

    // Whitespace, including line breaks, is removed before counting, so "a b\nc" counts as 3 and
    // shows "3/30" in the theme colour.
    String result = etTopicDetails.getText().toString().replaceAll("\\s", "").replaceAll("\n", "");
    tvDetailWordCount.setText(result.length() + "/30");
    if (result.length() > 30) {
      tvDetailWordCount.setTextColor(Color.RED);
    } else {
      tvDetailWordCount.setTextColor(ThemeManager.getThemeTitleColor(this));
    }
    etTopicDetails.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Uses the same counting rule as the publish check in onViewClicked, so the counter and
        // the check agree on when the limit is exceeded.
        String result = s.toString().replaceAll("\\s", "").replaceAll("\n", "");
        tvDetailWordCount.setText(result.length() + "/30");
        if (result.length() > 30) {
          tvDetailWordCount.setTextColor(Color.RED);
        } else {
          tvDetailWordCount.setTextColor(ThemeManager.getThemeTitleColor(BookEditActivity.this));
        }
      }

      @Override public void afterTextChanged(Editable s) {

      }
    });
  }

  public void showBook(StoryBook book) {
    // The cover is loaded as a bitmap, skipping Glide's memory and disk caches. An empty URL
    // leaves the cover view as it is.
    if (!TextUtils.isEmpty(book.getCoverUrl())) {
      Glide.with(this)
          .load(book.getCoverUrl())
          .asBitmap()
          .skipMemoryCache(true)
          .diskCacheStrategy(DiskCacheStrategy.NONE)
          .into(ivTopicCover);
    }

    etTopicName.setText(book.getBookName());
    etTopicDetails.setText(book.getDetails());
    // Setting the switch fires its listener, so isPrivate takes the book's value without a
    // separate assignment.
    switchPrivate.setChecked(book.getPrivate());
    isEditMode = true;
    // The publish button is relabelled with the edit action to show the screen is in edit mode.
    tvStoryPublish.setText(getString(R.string.action_edit));
  }

  @OnClick({ R.id.iv_back, R.id.tv_story_publish, R.id.iv_topic_cover }) public void onViewClicked(
      View view) {
    switch (view.getId()) {
      case R.id.iv_back:
        finishActivity();
        break;
      case R.id.tv_story_publish:
        // The checks run in order, and the first one that fails shows its toast and stops: empty
        // name, missing cover (new books only), title over 15 characters, then details over 30
        // non-whitespace characters. For example, a new book with a 20-character name and no cover
        // reports the missing cover.
        String name = etTopicName.getText().toString();
        String details = etTopicDetails.getText().toString();
        if (TextUtils.isEmpty(name)) {
          getPresenter().showErrToast(R.string.hint_err_book_name);
          break;
        }
        if (!isEditMode && !hasNewCover) {
          getPresenter().showErrToast(R.string.hint_err_book_cover);
          break;
        }
        if (etTopicName.getText().toString().length() > 15) {
          getPresenter().showErrToast(R.string.hint_err_book_title_over_length);
          break;
        }
        String result =
            etTopicDetails.getText().toString().replaceAll("\\s", "").replaceAll("\n", "");
        if (result.length() > 30) {
          getPresenter().showErrToast(R.string.hint_err_book_details_over_length);
          break;
        }

        // Repeated taps are dropped while a request is pending; the flag is cleared only when the
        // presenter calls setSubmitting(false).
        if (!isSubmitting) {
          setSubmitting(true);
          if (!isEditMode) {
            getPresenter().publishBook(name, details, isPrivate);
          } else {
            // hasNewCover decides whether updateBook uploads the cropped image before saving the
            // other fields.
            getPresenter().updateBook(hasNewCover, name, details, isPrivate);
          }
        }
        break;
      case R.id.iv_topic_cover:
        // The picked image comes back to onActivityResult, which passes it on for cropping.
        ImageUtils.openGallery(this, "crop_book_cover.jpg");
        break;
    }
  }

  public void setSubmitting(boolean submitting) {
    isSubmitting = submitting;
    // Hides the keyboard only when a submission starts, then shows or hides the loading dialog to
    // match the flag.
    if (submitting) {
      CUtils.hideSoftInput(etTopicDetails);
    }
    showLoading(submitting);
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode) {
      // picked image, start cropping it
      case 58:
        if (resultCode == Activity.RESULT_OK) {
          // The picked image's URI is passed to ImageUtils.cropImage, and the crop result is
          // handled by the case below.
          Uri uri = data.getData();
          ImageUtils.cropImage(uri);
        }
        break;
      // cropped cover is ready
      case 43:
        if (data != null) {
          // Shows the cropped file with Glide's caches skipped and sets hasNewCover, which lets a
          // new book be published and makes updateBook upload the file.
          Glide.with(this)
              .load(ImageUtils.getCropImage())
              .asBitmap()
              .skipMemoryCache(true)
              .diskCacheStrategy(DiskCacheStrategy.NONE)
              .into(ivTopicCover);
          hasNewCover = true;
        }
        break;
    }
  }

  /**
   * Removes both draft keys; the presenter calls this after a successful update.
   */
  public void clearTemporaryData() {
    CUtils.getPreferences().edit().remove("temporary_story_name").apply();
    CUtils.getPreferences().edit().remove("temporary_story_detail").apply();
  }

  public void showLoading(boolean show) {
    if (show) {
      // Each show call stores a new dialog in loadingDialog; hiding dismisses the stored one and
      // does nothing if none was ever shown.
      loadingDialog = DialogUtils.showLoadingDialog(this);
    } else {
      if (loadingDialog != null) {
        loadingDialog.dismiss();
      }
    }
  }

  @Override public void setTheme() {
    // Picks the translucent light or dark style according to ThemeManager's light-theme setting.
    if (ThemeManager.getInstance(this).getLightTheme()) {
      setTheme(R.style.Theme_light_Translucent_Common);
    } else {
      setTheme(R.style.Theme_dark_Translucent_Common);
    }
  }
}
