/*
 * Drives the story-writing screen. It loads either the story passed in the intent (edit mode) or
 * the draft title and body saved in preferences, and it fetches the user's story books. It sends
 * publish or update requests and reports results back through the activity. loadBooks fills books
 * and bookNames, and showBookChooser, publishStory and editStory read them, using the activity's
 * selected index to pick the book. A successful request returns the story as "story_content"
 * result data and finishes the activity.
 */
package com.fendato.cwallpaper.module.story;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.app.base.BasePresenter;
import com.fendato.cwallpaper.model.StoryBookModel;
import com.fendato.cwallpaper.model.TuringStoryModel;
import com.fendato.cwallpaper.model.bean.StoryBook;
import com.fendato.cwallpaper.model.bean.TuringStory;
import com.fendato.cwallpaper.utils.CUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class StoryWritePresenter extends BasePresenter{
	private Subscription requestSubscription;
	private Subscription loadSubscription;
	/**
	 * The story from the intent; set only in edit mode, and editStory changes it in place.
	 */
	private TuringStory editingStory;
	/**
	 * True when the intent carried a story. It turns off draft saving and stops the book label
	 * being replaced with the first book.
	 */
	private boolean editMode;
	/**
	 * Name of the edited story's book, used to preselect the matching entry once books load.
	 */
	private String editingBookName;
	/**
	 * Names in the same order as books, so a dialog position doubles as an index into books.
	 */
	private ArrayList<String> bookNames;
	private List<StoryBook> books=new ArrayList<>();
	@Override
	protected void onCreate(@NonNull Object view, Bundle bundle) {
		initOnCreate((StoryWriteActivity) view, bundle);
	}

	@Override
	protected void onCreateView(@NonNull Object view) {
		initOnCreateView((StoryWriteActivity) view);
	}


	protected void initOnCreate(@NonNull final StoryWriteActivity
			                                activity, Bundle savedInstanceState) {
		super.onCreate(activity, savedInstanceState);

	}

	protected void initOnCreateView(@NonNull final StoryWriteActivity activity) {
		super.onCreateView(activity);
		// 优先加载intent获取的数据
		if (getBmobDataFromIntent() != null) {
			editingStory = (TuringStory) getBmobDataFromIntent();
			((StoryWriteActivity) getView()).showStory(editingStory);
			editMode = true;// 改为编辑模式
			editingBookName = editingStory.getBook().getBookName();
		} else {
			unsubscribeAll();
			// The preference is read while the observable is being built, on the calling thread,
			// and the value is delivered on the main thread. A missing or empty title leaves the
			// field unchanged.
			loadSubscription=Observable.just(CUtils.getPreferences().getString("temporary_story_title", (String) null)
					).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1() {
				@Override
				public void call(Object o) {
					onTitleLoaded((String) o);
				}

				public void onTitleLoaded(String storyTitle) {
					if (!TextUtils.isEmpty(storyTitle)) {
						activity.setTitleText(storyTitle);
					}
				}
			});
			unsubscribeAll();
			// This assignment replaces loadSubscription, so afterwards only the content
			// subscription is held.
			loadSubscription=Observable.just(CUtils.getPreferences().getString("temporary_story_content", (String) null)).
					subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1() {
				@Override
				public void call(Object o) {
					onContentLoaded((String) o);
				}

				public void onContentLoaded(String storyContent) {
					if (!TextUtils.isEmpty(storyContent)) {
						activity.setContentText(storyContent);
					}
				}
			});
		}
		// 刷新书列表
		loadBooks();
	}


	/**
	 * Works only for a new story. Each non-empty field is stored under its key, and an empty field
	 * removes its key so cleared text does not come back next time.
	 */
	public void saveDrafts() {
		if (!editMode) {
			if (!TextUtils.isEmpty(((StoryWriteActivity) getView()).getStoryTitleView().getText().toString())) {
				CUtils.getPreferences()
						.edit()
						.putString("temporary_story_title", ((StoryWriteActivity) getView())
								.getStoryTitleView().getText().toString())
						.apply();
			} else {
				CUtils.getPreferences()
						.edit()
						.remove("temporary_story_title")
						.apply();
			}
			if (!TextUtils.isEmpty(((StoryWriteActivity) getView()).getStoryContentView().getText().toString())) {
				CUtils.getPreferences()
						.edit()
						.putString("temporary_story_content", ((StoryWriteActivity) getView())
								.getStoryContentView().getText().toString())
						.apply();
			} else {
				CUtils.getPreferences()
						.edit()
						.remove("temporary_story_content")
						.apply();
			}
		}
	}

	/**
	 * Replaces books with the latest summaries and rebuilds the names. An error is only logged,
	 * and the previous list stays as it was.
	 */
	public void loadBooks() {
		unsubscribeAll();
		requestSubscription = StoryBookModel.getMyStoryBookSummaries()
				.subscribe(new
						Subscriber() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						CUtils.logInfo(e.getMessage());
					}

					@Override
					public void onNext(Object value) {
//                        数据加载完成
						List<StoryBook> _books =
								(List<StoryBook>) value;
						books.clear();
						books.addAll(_books);
						updateBookList();
					}
				});

	}

	/**
	 * Needs at least one book. For a new story the label shows the first book, which matches the
	 * default selected index 0. In edit mode every book whose name equals editingBookName sets the
	 * selection, so the last match wins, and with no match the index is left unchanged.
	 */
	private void updateBookList() {
		if (books != null && books.size() > 0) {
			if (!editMode) {
				((StoryWriteActivity) getView()).setBookLabel(books.get(0).getBookName());
			}
			bookNames = new ArrayList<>();
			if (books.size() > 0) {
				for (int i = 0; i < books.size(); i++) {
					bookNames.add(books.get(i).getBookName());
					if (editMode) {
						if (editingBookName.equals(books.get(i).getBookName())) {
							((StoryWriteActivity) getView()).setSelectedBookIndex(i);
						}
					}
				}
			}
		}
	}

	/**
	 * With no books loaded the chooser is skipped and the book editor opens directly, so the user
	 * can create a book.
	 */
	public void showBookChooser() {
		if (bookNames != null && bookNames.size() > 0) {
			((StoryWriteActivity) getView()).showBookDialog(bookNames);
		} else {
			openBookEditor();
		}
	}

	public void openBookEditor() {
		((StoryWriteActivity) getView()).dismissBookDialog();
		// Request code 12 is the value the activity's onActivityResult checks to reload books on
		// return.
		startActivityWithDataForResult(12, getIdFromIntent
				(), BookEditActivity.class);
	}

	public void publishStory(String title, String content) {
		// A story must go into a book, so with an empty list only an error toast is shown.
		if (books.size() > 0 && books != null) {
			unsubscribeAll();
			// Creates the story from the intent id, the title, the content and the objectId of the
			// book at the activity's selected index.
			requestSubscription = TuringStoryModel.publishStory(
					getIdFromIntent(), title, content, books.get(((StoryWriteActivity) getView()).getSelectedBookIndex()).getObjectId()
					).subscribe(new Subscriber() {
				@Override
				public void onCompleted() {

				}

				@Override
				public void onError(Throwable e) {
					((StoryWriteActivity) getView()).setLoading(false);
				}

				@Override
				public void onNext(Object value) {
					TuringStory _turingStory =
							(TuringStory) value;
					onStoryPublished(_turingStory);
				}

				public void onStoryPublished(TuringStory _turingStory) {
					// A null result counts as a failure: loading is cleared so the user can try
					// again.
					if (_turingStory != null) {
						showSuccessToast(R.string.toast_success_publish);
						// Drafts are removed only after a confirmed publish, so a failed attempt
						// keeps the saved text.
						CUtils.getPreferences().edit()
								.remove("temporary_story_title")
								.apply();
						CUtils.getPreferences().edit()
								.remove("temporary_story_content")
								.apply();
						((StoryWriteActivity) getView()).hideKeyboard();
						Intent data=new Intent();
						data.putExtra("story_content",_turingStory);
						((StoryWriteActivity) getView()).setResult(Activity.RESULT_OK,data);
						((StoryWriteActivity) getView()).finish();
					} else {
						((StoryWriteActivity) getView()).setLoading(false);
						if (!checkNetWork()) {
							showErrToast(R.string.hint_err_publish_err);
						}
					}
				}
			});
		} else {
			showErrToast(R.string.toast_choose_book);
		}
	}

	public void editStory(String title, String content) {
		if (books.size() > 0 && books != null) {
			// The story object is changed before the request is sent, so it keeps the new values
			// even if the update reports failure.
			editingStory.setBook(books.get(((StoryWriteActivity) getView()).getSelectedBookIndex()));
			editingStory.setTitle(title);
			editingStory.setContent(content);
			unsubscribeAll();
			requestSubscription = TuringStoryModel.updateStory(editingStory).subscribe(new Subscriber() {
				@Override
				public void onCompleted() {

				}

				@Override
				public void onError(Throwable e) {
					((StoryWriteActivity) getView()).setLoading(false);
				}

				@Override
				public void onNext(Object value) {
					// The update emits a Boolean success flag rather than a story.
					boolean _success =
							(Boolean) value;
					onStoryEdited(_success);
				}

				public void onStoryEdited(boolean success) {
					if (success) {
						showSuccessToast(R.string.toast_success_edit);
						((StoryWriteActivity) getView()).hideKeyboard();
						Intent data=new Intent();
						data.putExtra("story_content",editingStory);
						((StoryWriteActivity) getView()).setResult(Activity.RESULT_OK,data);
						((StoryWriteActivity) getView()).finish();
					} else {
						((StoryWriteActivity) getView()).setLoading(false);
						if (!checkNetWork()) {
							showErrToast(R.string.toast_fail_edit);
						}
					}
				}
			});
		} else {
			showErrToast(R.string.toast_choose_book);
		}
	}

	/**
	 * Called before each new request and from the activity's onStop.
	 */
	public void unsubscribeAll() {
		if (requestSubscription != null && requestSubscription.isUnsubscribed()) {
			requestSubscription.unsubscribe();
		}
		if (loadSubscription != null && loadSubscription.isUnsubscribed()) {
			loadSubscription.unsubscribe();
		}
	}
}
