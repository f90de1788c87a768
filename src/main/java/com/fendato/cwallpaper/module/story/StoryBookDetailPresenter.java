/*
 * Shows one story book and a paged list of its stories on StoryBookDetailActivity, and handles the
 * like, follow, report, delete, edit and share actions for that book. initView takes the book from
 * the intent or, when none is there, fetches it by the intent id; it then loads the logged-in
 * user's like and follow flags from the local SQL store and starts the first list refresh.
 * onRefresh replaces the list with page 0 and onLoadMore appends later pages. Like and follow
 * toggles change the button and counters at once, then keep or undo the change when the server
 * answers. The list, toggle, report and delete requests all share requestSubscription.
 */
package com.fendato.cwallpaper.module.story;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.app.base.list.ListActivity;
import com.fendato.cwallpaper.app.base.list.ListActivityPresenter;
import com.fendato.cwallpaper.model.ReportRecordModel;
import com.fendato.cwallpaper.model.SqlModel;
import com.fendato.cwallpaper.model.StoryBookModel;
import com.fendato.cwallpaper.model.bean.StoryBook;
import com.fendato.cwallpaper.model.bean.TuringStory;
import com.fendato.cwallpaper.module.account.UserActivity;
import com.fendato.cwallpaper.module.comment.CommentsActivity;
import com.fendato.cwallpaper.module.common.ShareBookCardActivity;
import com.fendato.cwallpaper.utils.CUtils;
import com.fendato.cwallpaper.utils.Utils;
import com.fendato.cwallpaper.widget.EasyRecyclerView.adapter.RecyclerArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;

public class StoryBookDetailPresenter extends ListActivityPresenter implements RecyclerArrayAdapter.OnItemClickListener {

    /**
     * Both flags stay null until the local lookup answers. The toggles do nothing while they are
     * null, so a user who is not logged in, for whom no lookup runs, cannot toggle either one.
     */
    private Boolean liked;
    private Boolean followed;
    /**
     * One flag covers both like and follow, so only one toggle request runs at a time. Only the
     * reply handler clears it.
     */
    private boolean actionPending;

    private StoryBook storyBook;
    /**
     * Set from the loaded book or from the intent id before onRefresh runs, because both list
     * queries read it.
     */
    private String bookId;
    private List<TuringStory> stories;

    /**
     * Copied from the book by loadCounts and changed locally by the toggles. They are written back
     * to storyBook only after the server confirms, and they stay null until a book has loaded.
     */
    private Integer likesCount;
    private Integer storyCount;
    private Integer followCount;

    /**
     * Index of the next page for onLoadMore. A refresh loads page 0 and sets this to 1, and each
     * append adds 1. For example, after a refresh the first load-more asks for page 1 and leaves
     * page at 2.
     */
    private int page;

    /**
     * Every new list, toggle, report or delete request goes through cancelRequest and is then
     * stored here, so this always holds the latest request.
     */
    private Subscription requestSubscription;
    private Subscription sqlSubscription;

    /**
     * The cast means this presenter works only with StoryBookDetailActivity. Any other view type
     * throws ClassCastException.
     */
    @Override
    protected void onCreate(@NonNull Object activity, Bundle savedState) {
        handleCreate((StoryBookDetailActivity) activity, savedState);
    }

    /**
     * Both onCreateView overloads lead to initView, so setup is the same whichever one the base
     * class calls.
     */
    @Override
    protected void onCreateView(@NonNull ListActivity activity) {
        initView((StoryBookDetailActivity) activity);
    }

    @Override
    protected void onCreateView(@NonNull Object activity) {
        initView((StoryBookDetailActivity) activity);
    }

    protected void handleCreate(@NonNull StoryBookDetailActivity activity, Bundle savedState) {
        super.onCreate(activity, savedState);
    }

    protected void initView(@NonNull StoryBookDetailActivity activity) {
        super.onCreateView(activity);
        // A full book in the intent can be bound and counted at once. Otherwise fetchBook loads it
        // asynchronously while the list is already requested by id.
        storyBook = (StoryBook) getBmobDataFromIntent();
        if (storyBook != null) {
            ((StoryBookDetailActivity) getView()).bindBook(storyBook);
            loadUserStates(storyBook.getObjectId());
            bookId = storyBook.getObjectId();
            loadCounts();
        } else {
            fetchBook();
            bookId = getIdFromIntent();
        }
        // Runs after bookId has been set in either branch, since the story query needs it.
        onRefresh();
        // The listener is attached last, and onItemClick reads the stories list that the refresh
        // fills.
        getAdapter().setOnItemClickListener(this);
    }

    private void loadCounts() {
        likesCount = storyBook.getLikesCount();
        storyCount = storyBook.getStoryCount();
        followCount = storyBook.getFollowCount();
    }

    /**
     * The like and follow lookups run independently, and each answer stores its flag and updates
     * its own button. When no user is logged in, nothing is queried and both flags stay null.
     */
    private void loadUserStates(String bookId) {
        if (Utils.isLoggedIn()) {
            cancelSqlQuery();
            sqlSubscription = SqlModel.isBookLiked((Context) getView(), bookId).subscribe(new Action1<Object>() {
                public void call(Object retValue) {
                    handleResult((Boolean) retValue);
                }

                public void handleResult(Boolean containValue) {
                    liked = containValue;
                    ((StoryBookDetailActivity) getView()).updateLikeButton(containValue.booleanValue());
                }
            });
            sqlSubscription = SqlModel.isBookFollowed((Context) getView(), bookId).subscribe(new Action1<Object>() {
                public void call(Object retValue) {
                    handleResult((Boolean) retValue);
                }

                public void handleResult(Boolean containValue) {
                    followed = containValue;
                    ((StoryBookDetailActivity) getView()).updateFollowButton(containValue);
                }
            });
        }
    }

    private void fetchBook() {
        // Nothing is requested when the intent has no id. A failed fetch only runs the network
        // check and leaves storyBook null.
        if (!TextUtils.isEmpty(getIdFromIntent())) {
            StoryBookModel.getStoryBook(getIdFromIntent()).subscribe(new Subscriber() {
                public void onCompleted() {
                }

                public void onError(Throwable e) {
                    checkNetWork();
                }

                public void onNext(Object book) {
                    handleBook((StoryBook) book);
                }

                public void handleBook(StoryBook book) {
                    ((StoryBookDetailActivity) getView()).bindBook(book);
                    loadUserStates(getIdFromIntent());
                    // The book is stored only after the binding and lookup calls, so until this
                    // reply arrives the actions that read storyBook are not ready.
                    storyBook = book;
                    loadCounts();
                }
            });
        }
    }

    @Override
    public void onRefresh() {
        cancelRequest();
        // The sort order is read from the view on every refresh, so changing it and refreshing
        // reloads from page 0 in the new order.
        requestSubscription = StoryBookModel.getTuringStories(bookId, 0, ((StoryBookDetailActivity) getView()).getSortOrder()).subscribe(new Subscriber() {
            public void onCompleted() {
            }

            public void onError(Throwable e) {
                CUtils.logInfo(e.getMessage());
                // If nothing has loaded yet, the full refresh check runs. Otherwise the existing
                // list stays and only the spinner stops.
                if (stories == null) RefreshCheck();
                else {
                    checkNetWork();
                    ((StoryBookDetailActivity) getView()).getListView().setRefreshing(false);
                }
            }

            public void onNext(Object stories) {
                handleStories((List<TuringStory>) stories);
            }

            public void handleStories(List<TuringStory> stories) {
                // The reply is copied into a new list, so later appends do not change the list the
                // model emitted.
                StoryBookDetailPresenter.this.stories = new ArrayList<>(stories);
                getAdapter().clear();
                getAdapter().addAll(StoryBookDetailPresenter.this.stories);
                page = 1;
            }
        });
    }

    @Override
    public void onLoadMore() {
        // Load-more runs only after a non-empty first page. Otherwise it does nothing, and no page
        // is requested.
        if (stories != null && stories.size() != 0) {
            cancelRequest();
            requestSubscription = StoryBookModel.getTuringStories(bookId, page, ((StoryBookDetailActivity) getView()).getSortOrder()).subscribe(new Subscriber() {
                public void onCompleted() {
                }

                public void onError(Throwable e) {
                    CUtils.logInfo(e.getMessage() + e.toString());
                    // On failure the list is kept and the load-more footer is paused. page is not
                    // advanced, so a retry asks for the same page.
                    getAdapter().pauseMore();
                }

                public void onNext(Object stories) {
                    appendStories((List<TuringStory>) stories);
                }

                public void appendStories(List<TuringStory> stories) {
                    // Only appended pages get the book's publisher set here, and this needs
                    // storyBook to be loaded. Page 0 items are added as returned.
                    for (TuringStory s : stories) {
                        s.setPublishUser(storyBook.getPublishUser());
                    }
                    StoryBookDetailPresenter.this.stories.addAll(stories);
                    getAdapter().addAll(stories);
                    StoryBookDetailPresenter.this.page++;
                }
            });
        }
    }

    public void openUserOrFinish() {
        // When getFromType() returns 3, the screen just closes. Any other value opens the
        // publisher's profile.
        if (getFromType() == 3) {
            ((StoryBookDetailActivity) getView()).finish();
        } else {
            startActivityWithData(storyBook.getPublishUser(), UserActivity.class);
        }
    }

    public void openComments() {
        startActivityWithData(storyBook.getObjectId(), 2, storyBook.getBookName(), CommentsActivity.class);
    }

    /**
     * The change is shown first and then sent. For example, with liked false and likesCount 5, the
     * button shows liked, the count shows 6, and the request carries false and the book name. On
     * success liked becomes true, the book gets 6 and the local store records it. On failure the
     * button goes back to not liked and the count returns to 5.
     */
    public void toggleLike() {
        if (!actionPending && liked != null) {
            actionPending = true;
            ((StoryBookDetailActivity) getView()).updateLikeButton(!liked);
            if (liked) {
                ((StoryBookDetailActivity) getView()).showCounts(storyCount, --likesCount, followCount);
            } else {
                ((StoryBookDetailActivity) getView()).showCounts(storyCount, ++likesCount, followCount);
            }
            // The book name goes with the request only when liking. Unliking sends an empty tip.
            String tip = "";
            if (!liked) {
                tip = storyBook.getBookName();
            }
            cancelRequest();
            // Sends the state from before the toggle. liked itself flips only in the success
            // branch.
            requestSubscription = StoryBookModel.setLikeState(storyBook.getObjectId(), liked, tip)
                    .subscribe(new Action1<Object>() {
                        public void call(Object retValue) {
                            handleResult((Boolean) retValue);
                        }

                        public void handleResult(Boolean result) {
                            actionPending = false;
                            if (result) {
                                liked = !liked;
                                storyBook.setLikesCount(likesCount);
                                SqlModel.setBookLike((Context) getView(), storyBook.getObjectId(), liked);
                            } else {
                                ((StoryBookDetailActivity) getView()).updateLikeButton(liked);
                                // liked has not changed, so this undoes the earlier step in
                                // reverse: a failed unlike adds the count back, and a failed like
                                // takes it off again.
                                if (liked) {
                                    ((StoryBookDetailActivity) getView()).showCounts(storyCount, ++likesCount, followCount);
                                } else {
                                    ((StoryBookDetailActivity) getView()).showCounts(storyCount, --likesCount, followCount);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Same scheme as toggleLike, applied to followed and followCount and sharing the same
     * actionPending guard.
     */
    public void toggleFollow() {
        if (!actionPending && followed != null) {
            actionPending = true;
            ((StoryBookDetailActivity) getView()).updateFollowButton(!followed);
            if (followed) {
                ((StoryBookDetailActivity) getView()).showCounts(storyCount,likesCount,--followCount);
            } else {
                ((StoryBookDetailActivity) getView()).showCounts(storyCount, likesCount, ++followCount);
            }
            String tip = "";
            if (!followed) {
                tip = storyBook.getBookName();
            }
            cancelRequest();
            requestSubscription = StoryBookModel.setFollowState(storyBook.getObjectId(), followed, tip)
                    .subscribe(new Action1<Object>() {
                        public void call(Object retValue) {
                            handleResult((Boolean) retValue);
                        }

                        public void handleResult(Boolean result) {
                            actionPending = false;
                            if (result) {
                                followed = !followed;
                                storyBook.setFollowCount(followCount);
                                SqlModel.setBookFollow((Context) getView(), storyBook.getObjectId(), followed);
                            } else {
                                ((StoryBookDetailActivity) getView()).updateFollowButton(followed);
                                if (followed) {
                                    ((StoryBookDetailActivity) getView()).showCounts(storyCount, likesCount, ++followCount);
                                } else {
                                    ((StoryBookDetailActivity) getView()).showCounts(storyCount, likesCount, --followCount);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * The value 2 and the book id are sent with the user's text. A false reply shows the failure
     * toast only when checkNetWork returns true. Exceptions are only logged.
     */
    public void reportBook(String content) {
        cancelRequest();
        requestSubscription = ReportRecordModel
                .submitReport(2, storyBook.getObjectId(), content)
                .subscribe(new Subscriber() {
                    public void onCompleted() {
                    }

                    public void onError(Throwable e) {
                        CUtils.logInfo(e.getMessage());
                    }

                    public void onNext(Object retValue) {
                        handleResult((Boolean) retValue);
                    }

                    public void handleResult(Boolean result) {
                        if (result) {
                            showSuccessToast(R.string.toast_success_report);
                        } else {
                            if (checkNetWork()) {
                                showErrToast(R.string.toast_fail_report);
                            }
                        }
                    }
                });
    }

    /**
     * On success the result is set to -1, which is Activity.RESULT_OK, before the screen closes.
     * StoryBookFragment then refreshes its grid for request code 382. A false reply shows the
     * failure toast only if the network check passes.
     */
    public void deleteBook() {
        cancelRequest();
        requestSubscription = StoryBookModel.deleteStoryBook(storyBook.getObjectId())
                .subscribe(new Subscriber() {
                    public void onCompleted() {
                    }

                    public void onError(Throwable e) {
                        CUtils.logInfo(e.getMessage());
                    }

                    public void onNext(Object retValue) {
                        handleResult((Boolean) retValue);
                    }

                    public void handleResult(Boolean result) {
                        if (result) {
                            showSuccessToast(R.string.toast_success_delete);
                            ((StoryBookDetailActivity) getView()).setResult(-1);
                            ((StoryBookDetailActivity) getView()).finish();
                        } else {
                            if (checkNetWork()) {
                                showErrToast(R.string.toast_fail_delete);
                            }
                        }
                    }
                });
    }

    public void editBook() {
        startActivityWithDataForResult(12, storyBook, BookEditActivity.class);
    }

    @Override
    public void onItemClick(int position) {
        // The story is given its parent book before it is opened, so the detail screen has the
        // book without loading it again.
        stories.get(position).setBook(storyBook);
        startActivityWithData(stories.get(position),"list",2, StoryDetailActivity.class);

    }

    /**
     * Rebinds from the "Turing_data" extra only. bookId and the cached counts are left unchanged.
     */
    public void loadFromIntent(Intent intent) {
        storyBook = (StoryBook) intent.getSerializableExtra("Turing_data");
        ((StoryBookDetailActivity) getView()).bindBook(storyBook);
    }

    /**
     * Both cancel helpers skip a null subscription, which is the case before any request has been
     * made.
     */
    public void cancelRequest() {
        if (requestSubscription != null && requestSubscription.isUnsubscribed()) {
            requestSubscription.unsubscribe();
        }
    }

    public void cancelSqlQuery() {
        if (sqlSubscription != null && sqlSubscription.isUnsubscribed()) {
            sqlSubscription.unsubscribe();
        }
    }

    public void shareBook(){
        startActivityWithData(storyBook,ShareBookCardActivity.class);
    }
}
