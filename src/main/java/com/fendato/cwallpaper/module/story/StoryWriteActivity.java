/*
 * Runs the screen for writing a new story or editing an existing one, with a title field, a body
 * field, a book picker and live length counters. Clicks arrive at onViewClicked, which checks the
 * text and passes publishing or editing to the presenter. The presenter calls back through
 * setLoading, setBookLabel, showBookDialog and setSelectedBookIndex to update the screen. The body
 * survives activity recreation through the saved-state bundle. Leaving through the back key or the
 * back icon asks the presenter to save drafts before the activity finishes.
 */
package com.fendato.cwallpaper.module.story;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.app.base.BaseActivity;
import com.fendato.cwallpaper.app.bijection.RequiresPresenter;
import com.fendato.cwallpaper.model.bean.TuringStory;
import com.fendato.cwallpaper.utils.CUtils;
import com.fendato.cwallpaper.utils.ui.ThemeManager;

import java.util.ArrayList;

/**
 * @description:写故事视图
 */
@RequiresPresenter(StoryWritePresenter.class)
public class StoryWriteActivity extends BaseActivity<StoryWritePresenter> {
	@BindView(R.id.pb_story_write)
	ProgressBar mPbStoryWrite;
	@BindView(R.id.et_story_write)
	EditText etStoryWrite;
	@BindView(R.id.et_story_title)
	EditText etStoryTitle;
	@BindView(R.id.tv_story_publish)
	TextView tvStoryPublish;
	@BindView(R.id.tv_story_book)
	TextView tvStoryBook;
	@BindView(R.id.tv_title_word_count)
	TextView tvTitleWordCount;
	@BindView(R.id.tv_detail_word_count)
	TextView tvDetailWordCount;

	/**
	 * Set to true when a publish or edit request is sent and stays true until the presenter calls
	 * setLoading(false); while it is true, further publish clicks send nothing.
	 */
	private boolean loading = false;// 是否正在发布
	private MaterialDialog bookDialog;
	/**
	 * Position in the presenter's book list of the book the story goes into. A dialog selection
	 * sets it, or in edit mode a match on the story's book name. It starts at 0, the first book,
	 * which is also the one the presenter shows as the default label.
	 */
	private int selectedBookIndex;
	/**
	 * Set when a book click asks the presenter for the chooser, and cleared once showBookDialog
	 * has built the dialog, so repeated taps in between don't request it again.
	 */
	private boolean bookDialogPending;

	public int getSelectedBookIndex() {
		return selectedBookIndex;
	}

	public void setSelectedBookIndex(int selectedBookIndex) {
		this.selectedBookIndex = selectedBookIndex;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_story_write);
		ButterKnife.bind(this);
		CUtils.showSoftInput(etStoryWrite);
		// Only the body is restored from the bundle; onSaveInstanceState never stores the title.
		if (savedInstanceState != null) {
			etStoryWrite.setText(savedInstanceState.getString(
					"temporary_data"));
		}
		setupWordCounters();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stops the presenter's held work once the screen is no longer visible, so callbacks don't
		// run against a hidden activity.
		getPresenter().unsubscribeAll();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finishActivity();
	}



	@Override
	public void finishActivity() {
		// Drafts are saved while both fields still hold their text, before finish; in edit mode
		// the presenter's saveDrafts writes nothing.
		getPresenter().saveDrafts();
		finish();
	}

	public void setTitleText(String title) {
		if (!TextUtils.isEmpty(title)) {
			etStoryTitle.setText(title);
			// Moves the cursor to the end of the restored title so typing carries on after it.
			etStoryTitle.setSelection(title.length());
		}
	}

	public void setContentText(String content) {
		if (!TextUtils.isEmpty(content)) {
			etStoryWrite.setText(content);
		}
	}

	public EditText getStoryTitleView() {
		return etStoryTitle;
	}

	public EditText getStoryContentView() {
		return etStoryWrite;
	}

	/**
	 * Fills the form from an existing story. A blank title or content leaves that field as it was.
	 * The book label comes from the story's book, and the publish button is relabelled as an edit
	 * action.
	 */
	public void showStory(TuringStory story) {
		if (!TextUtils.isEmpty(story.getTitle())) {
			etStoryTitle.setText(story.getTitle());
		}
		if (!TextUtils.isEmpty(story.getContent())) {
			etStoryWrite.setText(story.getContent());
		}
		tvStoryBook.setText(story.getBook().getBookName());
		tvStoryPublish.setText(R.string.action_edit);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("temporary_data", etStoryWrite
				.getText().toString());
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
		// INVISIBLE rather than GONE keeps the progress bar's layout space, so the form does not
		// shift while it toggles.
		if (loading) {
			mPbStoryWrite.setVisibility(View.VISIBLE);
		} else {
			mPbStoryWrite.setVisibility(View.INVISIBLE);
		}
	}

	@OnClick({R.id.iv_back, R.id.tv_story_publish, R.id.iv_story_book, R.id.tv_story_book})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.tv_story_publish:
				final String storyContent = etStoryWrite
						.getText().toString();
				final String storyTitle = etStoryTitle.getText()
						.toString();
				// The checks run in order, and only the first failure is shown: empty title, empty
				// body, title longer than 15 characters, body shorter than 30 characters. A
				// whitespace-only field counts as empty, but the length checks use the untrimmed
				// text, so a 16-character title passes the first two checks and fails the third.
				if (TextUtils.isEmpty(storyTitle.trim())) {
					getPresenter().showInfoToast(R.string.hint_err_story_title_empty);
				} else if (TextUtils.isEmpty(storyContent.trim())) {
					getPresenter().showInfoToast(R.string.hint_err_story_empty);
				} else if (storyTitle.length() > 15) {
					getPresenter().showInfoToast(R.string.hint_err_story_title_over_length);
				} else if (storyContent.length() < 30) {
					getPresenter().showInfoToast(
							R.string.hint_err_story_details_less_length);
				} else {
					if (!loading) {
						setLoading(true);
						// A story passed in the launching intent means edit mode, so the existing
						// story is updated instead of a new one being created.
						if (getPresenter().getBmobDataFromIntent() != null) {
							getPresenter().editStory(storyTitle,
									storyContent);
						} else {
							getPresenter().publishStory(storyTitle,
									storyContent);
						}
					}
				}
				break;
			case R.id.iv_story_book:
				// Both book views share this guard, so a tap on the icon followed by a tap on the
				// label before the dialog appears asks for the chooser only once.
				if (!bookDialogPending) {
					bookDialogPending = true;
					hideKeyboard();
					getPresenter().showBookChooser();
				}
				break;
			case R.id.tv_story_book:
				if (!bookDialogPending) {
					bookDialogPending = true;
					hideKeyboard();
					getPresenter().showBookChooser();
				}
				break;
			case R.id.iv_back:
				hideKeyboard();
				finishActivity();
				break;
		}
	}

	public void hideKeyboard() {
		CUtils.hideSoftInput(etStoryWrite);
	}

	public void setBookLabel(String name) {
		tvStoryBook.setText(name);
	}

	/**
	 * Shows the presenter's book names as a list. Picking an item stores its position and shows
	 * its name on the label. The neutral button lets the presenter dismiss the dialog and open the
	 * book editor.
	 */
	public void showBookDialog(ArrayList<String> bookNames) {
		bookDialog = new MaterialDialog.Builder(this)
				.title(R.string.dialog_book_list_title)
				.icon(ContextCompat.getDrawable(this,R.drawable.ic_story_book))
				.items(bookNames)
				.itemsCallback(new MaterialDialog.ListCallback() {
					@Override
					public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
						setSelectedBookIndex(position);
						tvStoryBook.setText(text.toString());
					}
				}).cancelable(true)
				.onNeutral(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
						getPresenter().openBookEditor();
					}
				}).neutralText(R.string.dialog_book_create)
				.show();
		// Cleared only after show(), so the next book click can request the chooser again.
		bookDialogPending = false;
	}

	public void dismissBookDialog() {
		if (bookDialog != null && bookDialog.isShowing()) {
			bookDialog.dismiss();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any OK result, or any result at all for request code 12 (the code the presenter uses to
		// open the book editor), reloads the book list so a newly created book appears.
		if ((resultCode == RESULT_OK) || requestCode == 12) {
			getPresenter().loadBooks();
		}
	}

	/**
	 * The counters show current length over limit: the title reads "n/15" and turns red above 15,
	 * and the body reads "n/30" and turns red below 30. These limits match the publish checks, so
	 * a red counter means publishing will be refused.
	 */
	private void setupWordCounters() {
		tvTitleWordCount.setText(etStoryTitle.getText()
				.toString().length() + "/15");
		etStoryTitle.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() > 15) {
					tvTitleWordCount.setTextColor(Color.RED);
				} else {
					tvTitleWordCount.setTextColor(ThemeManager.getThemeTitleColor(StoryWriteActivity.this));
				}
				tvTitleWordCount.setText(s.length() + "/15");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
			                              int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		tvDetailWordCount.setText(etStoryWrite.getText()
				.toString().length() + "/30");
		// Sets the starting colour before any typing; at 30 or more characters the counter keeps
		// the text colour from the layout.
		if (etStoryWrite.getText().toString().length() < 30) {
			tvDetailWordCount.setTextColor(Color.RED);
		} else {
			tvDetailWordCount.setText(etStoryWrite.getText()
					.toString().length() + "/30");
		}
		etStoryWrite.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
			                              int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				tvDetailWordCount.setText(s.length() + "/30");
				if (s.length() < 30) {
					tvDetailWordCount.setTextColor(Color.RED);
				} else {
					tvDetailWordCount.setTextColor(ThemeManager.getThemeTitleColor(StoryWriteActivity.this));
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	public void setTheme() {
		// Picks the light or dark translucent style from the preference stored in ThemeManager.
		if (ThemeManager.getInstance(this).getLightTheme()) {
			setTheme(R.style.Theme_light_Translucent_Common);
		} else {
			setTheme(R.style.Theme_dark_Translucent_Common);
		}
	}

}
