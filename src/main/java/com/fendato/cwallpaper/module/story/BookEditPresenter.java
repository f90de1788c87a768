/*
 * Drives the book edit screen. When the view is created, it reads the book from the launching
 * intent, if there is one, and shows it. publishBook creates a new book from the cropped cover
 * file, and updateBook saves changes to the held book, uploading a new cover first when asked.
 * RxJava subscribers handle the results: they show toasts, set the activity result, finish the
 * screen and reset the screen's submitting state through setSubmitting(false).
 */
package com.fendato.cwallpaper.module.story;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.app.base.BasePresenter;
import com.fendato.cwallpaper.model.StoryBookModel;
import com.fendato.cwallpaper.model.bean.StoryBook;
import com.fendato.cwallpaper.utils.ImageUtils;

import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;

public class BookEditPresenter extends BasePresenter {
  /**
   * Holds the current publish or update request; each new request calls cancelSubscription before
   * replacing it.
   */
  private Subscription subscription;
  /**
   * Set only when the intent carries a book; updateBook changes and resends this same object,
   * which the activity calls only in edit mode.
   */
  private StoryBook book;

  @Override protected void onCreateView(@NonNull Object view) {
    bindActivity((BookEditActivity) view);
  }

  protected void bindActivity(@NonNull BookEditActivity view) {
    // The base presenter is attached to the view before the book is read and shown.
    super.onCreateView(view);
    if (getBmobDataFromIntent() != null) {
      book = (StoryBook) getBmobDataFromIntent();
      ((BookEditActivity) getView()).showBook(book);
    }
  }

  public void publishBook(String name, String detail, Boolean isPrivate) {
    cancelSubscription();
    // The cover is sent as a file path from ImageUtils.getCropImage. A non-null String in onNext
    // counts as success, and null counts as failure.
    subscription = StoryBookModel.createStoryBook(ImageUtils.getCropImage().getPath(), name, detail, isPrivate)
        .subscribe(new Subscriber() {
          @Override public void onNext(Object o) {
            showPublishResult((String) o);
          }

          @Override public void onCompleted() {

          }

          @Override public void onError(Throwable throwable) {
            // On error the submitting state is always reset, but the failure toast appears only
            // when checkNetWork returns true.
            if (checkNetWork()) {
              showErrToast(R.string.hint_send_failed);
            }
            ((BookEditActivity) getView()).setSubmitting(false);
          }

          public void showPublishResult(String result) {
            if (result != null) {
              showSuccessToast(R.string.hint_send_successful);
              Intent intent = new Intent();
              // On success the caller receives RESULT_OK and an intent whose "Turing_id" extra
              // holds getIdFromIntent.
              intent.putExtra("Turing_id", getIdFromIntent());
              ((BookEditActivity) getView()).setResult(Activity.RESULT_OK, intent);
              ((BookEditActivity) getView()).finish();
              ((BookEditActivity) getView()).setSubmitting(false);
            } else {
              // For a null result, the toast and the reset of the submitting state both happen
              // only when checkNetWork returns true.
              if (checkNetWork()) {
                showErrToast(R.string.hint_send_failed);
                ((BookEditActivity) getView()).setSubmitting(false);
              }
            }
          }
        });
  }

  public void updateBook(Boolean hasNewCover, final String name, final String detail,
      final Boolean isPrivate) {
    if (hasNewCover) {
      // With a new cover, the cropped file is uploaded first. The returned URL is set on the book,
      // and only then is the book saved with its other fields; an empty URL ends the edit with a
      // failure toast.
      StoryBookModel.uploadFile(ImageUtils.getCropImage().getPath()).subscribe(new Action1() {
        @Override public void call(Object o) {
          handleCoverUpload((String) o);
        }

        public void handleCoverUpload(String result) {
          if (!TextUtils.isEmpty(result)) {
            // The crop file is deleted once it has been uploaded.
            ImageUtils.deleteCropImage();
            book.setCoverUrl(result);
            cancelSubscription();
            book.setBookName(name);
            book.setDetails(detail);
            book.setPrivate(isPrivate);
            // The result is a Boolean; true means the update succeeded.
            subscription = StoryBookModel.updateStoryBook(book).subscribe(new Subscriber() {
              @Override public void onNext(Object o) {
                showUpdateResult((Boolean) o);
              }

              @Override public void onCompleted() {

              }

              @Override public void onError(Throwable throwable) {
                // Update errors are only passed to checkNetWork.
                checkNetWork();
              }

              public void showUpdateResult(Boolean o) {
                if (o) {
                  showSuccessToast(R.string.toast_success_edit);
                  Intent intent = new Intent();
                  // The updated book goes back to the caller in the "Turing_data" extra with
                  // RESULT_OK.
                  intent.putExtra("Turing_data", book);
                  ((BookEditActivity) getView()).setResult(Activity.RESULT_OK, intent);
                  ((BookEditActivity) getView()).finish();
                  ((BookEditActivity) getView()).clearTemporaryData();
                  ((BookEditActivity) getView()).setSubmitting(false);
                } else {
                  if (checkNetWork()) {
                    showErrToast(R.string.toast_fail_edit);
                    ((BookEditActivity) getView()).setSubmitting(false);
                  }
                }
              }
            });
          } else {
            showErrToast(R.string.toast_fail_edit);
            ((BookEditActivity) getView()).setSubmitting(false);
          }
        }
      }, new Action1<Throwable>() {
        // If the upload itself fails, the submitting state is always reset, and the toast appears
        // only when checkNetWork returns true.
        @Override public void call(Throwable throwable) {
          if (checkNetWork()) {
            showErrToast(R.string.toast_fail_edit);
          }
          ((BookEditActivity) getView()).setSubmitting(false);
        }
      });
    } else {
      // Without a new cover, the book keeps its existing cover URL and only the name, details and
      // privacy flag change.
      cancelSubscription();
      book.setBookName(name);
      book.setDetails(detail);
      book.setPrivate(isPrivate);
      subscription = StoryBookModel.updateStoryBook(book).subscribe(new Subscriber() {
        @Override public void onNext(Object o) {
          showUpdateResult((Boolean) o);
        }

        @Override public void onCompleted() {

        }

        @Override public void onError(Throwable throwable) {
          checkNetWork();
        }

        public void showUpdateResult(Boolean o) {
          if (o) {
            showSuccessToast(R.string.toast_success_edit);
            Intent intent = new Intent();
            intent.putExtra("Turing_data", book);
            ((BookEditActivity) getView()).setResult(Activity.RESULT_OK, intent);
            ((BookEditActivity) getView()).finish();
            ((BookEditActivity) getView()).clearTemporaryData();
            ((BookEditActivity) getView()).setSubmitting(false);
          } else {
            if (checkNetWork()) {
              showErrToast(R.string.toast_fail_edit);
              ((BookEditActivity) getView()).setSubmitting(false);
            }
          }
        }
      });
    }
  }

  public void cancelSubscription() {
    // Acts only when a subscription is held and its isUnsubscribed() returns true.
    if (subscription != null && subscription.isUnsubscribed()) {
      subscription.unsubscribe();
    }
  }
}
