/*
 * Drives the album detail screen: it shows an album's header and counts, pages its pictures into a
 * three-column grid, and handles follow, like, report, share, edit and delete, plus cover and
 * picture removal from a long-press menu offered only to the owner. setupActivity takes the album
 * from the intent or fetches it by id, reads the signed-in user's follow and like state from
 * SqlModel, and starts the first page load. albumPics is kept in the adapter's order, so click
 * positions index straight into it. Follow and like change the screen before the server answers
 * and roll back on failure, and the actionInProgress flag lets only one of them run at a time.
 */
package com.fendato.cwallpaper.module.album;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;

import cn.bmob.v3.BmobUser;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.app.base.list.ListActivity;
import com.fendato.cwallpaper.app.base.list.ListActivityPresenter;
import com.fendato.cwallpaper.model.PicAlbumModel;
import com.fendato.cwallpaper.model.ReportRecordModel;
import com.fendato.cwallpaper.model.SqlModel;
import com.fendato.cwallpaper.model.StoryBookModel;
import com.fendato.cwallpaper.model.TuringPicModel;
import com.fendato.cwallpaper.model.bean.AlbumPics;
import com.fendato.cwallpaper.model.bean.PicAlbum;
import com.fendato.cwallpaper.module.account.UserActivity;
import com.fendato.cwallpaper.module.comment.CommentsActivity;
import com.fendato.cwallpaper.module.common.ShareAlbumCardActivity;
import com.fendato.cwallpaper.module.detail.PicDetailActivity;
import com.fendato.cwallpaper.utils.CUtils;
import com.fendato.cwallpaper.utils.Utils;
import com.fendato.cwallpaper.utils.ui.DialogUtils;
import com.fendato.cwallpaper.widget.EasyRecyclerView.adapter.RecyclerArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;

public class AlbumDetailPresenter extends ListActivityPresenter
        implements RecyclerArrayAdapter.OnItemClickListener, RecyclerArrayAdapter.OnItemLongClickListener {

    /**
     * Last confirmed follow and like states; they flip only after the server accepts a toggle, so
     * during a request they still hold the state from before the tap.
     */
    private boolean followed, liked;
    private String albumId;
    /**
     * Counters shown in the stats row; a toggle changes one of them ahead of the server reply and
     * reverts it on failure.
     */
    private int picCount, likesCount, followCount;
    /**
     * Pictures loaded so far, in the same order as the adapter; null until the first page arrives,
     * which onLoadMore and the refresh error path both test.
     */
    private List<AlbumPics> albumPics;
    /**
     * Set while a follow or like request is pending; the flag is shared, so a like tap is ignored
     * while a follow is outstanding and the other way round.
     */
    private boolean actionInProgress;
    private PicAlbum album;
    /**
     * Handles used by cancelRequest and cancelUserStateRequest; each new request overwrites the
     * handle stored before it.
     */
    private Subscription requestSubscription, userStateSubscription;

    /**
     * Both overloads route into setupActivity and cast the view to AlbumDetailActivity.
     */
    @Override
    protected void onCreateView(@NonNull ListActivity view) {
        setupActivity((AlbumDetailActivity) view);
    }

    @Override
    protected void onCreateView(@NonNull Object view) {
        setupActivity((AlbumDetailActivity) view);
    }

    @SuppressWarnings("unchecked")
    protected void setupActivity(@NonNull AlbumDetailActivity activity) {
        super.onCreateView(activity);
        activity.getListView().setLayoutManager(new GridLayoutManager((Context) getView(), 3));
        album = (PicAlbum) getBmobDataFromIntent();
        if (album != null) {
            ((AlbumDetailActivity) getView()).showAlbum(album);
            loadUserState(album.getObjectId());
            albumId = album.getObjectId();
            // The owner check compares the publisher's object id with the current user's; only
            // then are cover and picture removal offered on long press.
            if (Utils.isLoggedIn() && album.getPublishUser().getObjectId().equals(BmobUser.getCurrentUser().getObjectId())) {
                getAdapter().setOnItemLongClickListener(this);
            }
            updateCounts();
        } else {
            loadAlbumFromId();
            albumId = getIdFromIntent();
        }
        getAdapter().setOnItemClickListener(this);
        onRefresh();
    }

    /**
     * Copies the three counters from the held album, so album must already be set.
     */
    private void updateCounts() {
        picCount = album.getPicCount();
        likesCount = album.getLikesCount();
        followCount = album.getFollowCount();
    }

    private void loadAlbumFromId() {
        // An empty id skips the fetch, leaving the header unfilled.
        if (!TextUtils.isEmpty(getIdFromIntent())) {
            PicAlbumModel.getAlbum(getIdFromIntent()).subscribe(new Subscriber<PicAlbum>() {
                @Override
                public void onNext(PicAlbum album) {
                    onAlbumLoaded(album);
                }

                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    checkNetWork();
                }

                // Repeats the intent branch of setupActivity once the fetched album arrives: shows
                // it, loads follow and like state, stores it, attaches the owner-only long press
                // and seeds the counters.
                public void onAlbumLoaded(PicAlbum album) {
                    ((AlbumDetailActivity) getView()).showAlbum(album);
                    loadUserState(albumId);
                    AlbumDetailPresenter.this.album = album;
                    if (Utils.isLoggedIn() && AlbumDetailPresenter.this.album.getPublishUser().getObjectId().equals(BmobUser.getCurrentUser().getObjectId())) {
                        getAdapter().setOnItemLongClickListener(AlbumDetailPresenter.this);
                    }
                    updateCounts();
                }
            });
        }
    }

    @Override
    public void onRefresh() {
        // A null cursor asks PicAlbumModel for the first page, and the result replaces everything
        // in the adapter.
        requestSubscription = PicAlbumModel.loadAlbumPics(albumId, null).subscribe(new Subscriber<List<AlbumPics>>() {
            @Override
            public void onNext(List<AlbumPics> albumPicses) {
                onPicsLoaded(albumPicses);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                CUtils.log(e.getMessage());
                // Nothing has been shown yet, so the whole refresh check runs. With pictures
                // already on screen, only the spinner is stopped.
                if (albumPics == null) {
                    RefreshCheck();
                } else {
                    checkNetWork();
                    ((AlbumDetailActivity) getView()).getListView().setRefreshing(false);
                }
            }

            public void onPicsLoaded(List<AlbumPics> albumPics) {
                // Copied into a new ArrayList so that the later addAll in onMorePicsLoaded changes
                // only this presenter's list.
                AlbumDetailPresenter.this.albumPics = new ArrayList<>(albumPics);
                getAdapter().clear();
                getAdapter().addAll(AlbumDetailPresenter.this.albumPics);
            }
        });
    }

    @Override
    public void onLoadMore() {
        // Paging needs the last loaded item as its cursor, so nothing is requested before a first
        // page exists.
        if (albumPics == null || albumPics.size() == 0) return;
        // The next page is keyed by the createdAt value of the last picture held.
        requestSubscription = PicAlbumModel.loadAlbumPics(albumId,
                albumPics.get(albumPics.size() - 1).getCreatedAt()).subscribe(new Subscriber<List<AlbumPics>>() {
            @Override
            public void onNext(List<AlbumPics> albumPicses) {
                onMorePicsLoaded(albumPicses);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                CUtils.log(e.getMessage() + e.toString());
                // On failure the adapter's load-more is paused and the error is only logged.
                getAdapter().pauseMore();
            }

            public void onMorePicsLoaded(List<AlbumPics> albumPics) {
                // Appended to both albumPics and the adapter so positions stay aligned for
                // onItemClick and the long-press actions.
                AlbumDetailPresenter.this.albumPics.addAll(albumPics);
                getAdapter().addAll(albumPics);
            }
        });
    }

    private void loadUserState(String albumId) {
        // Signed-out users always see the unfollowed and unliked state, and no SqlModel query
        // runs.
        if (!Utils.isLoggedIn()) {
            ((AlbumDetailActivity) getView()).updateLikeIcon(false);
            ((AlbumDetailActivity) getView()).updateFollowButton(false);
            return;
        }
        // Follow and like states are read separately; each result sets its own field and its own
        // view control.
        userStateSubscription = SqlModel.isAlbumFollowed((Context) getView(), albumId).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean followed) {
                onFollowStateLoaded(followed);
            }

            public void onFollowStateLoaded(Boolean followed) {
                AlbumDetailPresenter.this.followed = followed;
                ((AlbumDetailActivity) getView()).updateFollowButton(followed);
            }
        });
        userStateSubscription = SqlModel.isAlbumLiked((Context) getView(), albumId).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean liked) {
                onLikeStateLoaded(liked);
            }

            public void onLikeStateLoaded(Boolean liked) {
                AlbumDetailPresenter.this.liked = liked;
                ((AlbumDetailActivity) getView()).updateLikeIcon(liked);
            }
        });
    }

    /**
     * 点击头像跳转
     */
    public void onHeaderClick() {
        // When getFromType() returns 3 the screen just closes instead of opening the publisher's
        // profile.
        if (getFromType() == 3) {
            ((AlbumDetailActivity) getView()).finish();
        } else {
            startActivityWithData(album.getPublishUser(), UserActivity.class);
        }
    }

    public void openComments() {
        // album must already be loaded here, since its name is read.
        startActivityWithData(albumId, 4, album.getAlbumName(), CommentsActivity.class);
    }

    @Override
    public void onItemClick(int position) {
        // position indexes albumPics directly, which relies on the list matching the adapter
        // order.
        startActivityWithData(albumPics.get(position).getTuringPic(), PicDetailActivity.class);
    }

    /**
     * The button and count change first, then PicAlbumModel.setFollow is sent with the state
     * before the tap. Example: followed false and followCount 10 shows 11; on success followed
     * becomes true, the album stores 11 and SqlModel records the follow; on failure the button
     * reverts and the count returns to 10.
     */
    public void toggleFollow() {
        if (!actionInProgress) {
            actionInProgress = true;
            ((AlbumDetailActivity) getView()).updateFollowButton(!followed);
            if (followed) {
                ((AlbumDetailActivity) getView()).showStats(picCount, likesCount, --followCount);
            } else {
                ((AlbumDetailActivity) getView()).showStats(picCount, likesCount, ++followCount);
            }
            // The album name goes along only when following; unfollowing sends an empty title.
            String topicTitle = "";
            if (!followed) topicTitle = album.getAlbumName();
            requestSubscription = PicAlbumModel.setFollow(albumId, followed, topicTitle).subscribe(new Action1<Boolean>() {
                @Override
                public void call(Boolean result) {
                    onFollowToggled(result);
                }

                public void onFollowToggled(Boolean result) {
                    // Cleared before the result is checked, so the next follow or like tap is
                    // accepted whether this one worked or not.
                    actionInProgress = false;
                    if (result) {
                        followed = !followed;
                        album.setFollowCount(followCount);
                        SqlModel.setAlbumFollow((Context) getView(), albumId, followed);
                    } else {
                        ((AlbumDetailActivity) getView()).updateFollowButton(followed);
                        // Undoes the earlier change: followed still holds the state from before
                        // the tap, so a failed unfollow adds the one back and a failed follow
                        // takes it away.
                        if (followed) {
                            ((AlbumDetailActivity) getView()).showStats(picCount, likesCount, ++followCount);
                        } else {
                            ((AlbumDetailActivity) getView()).showStats(picCount, likesCount, --followCount);
                        }
                    }
                }
            });
        }
    }

    /**
     * 喜欢与取消喜欢
     */
    public void toggleLike() {
        // Same pattern as toggleFollow, for likes. Example: liked true and likesCount 5 shows 4 at
        // once; success stores 4 in the album and records the unlike in SqlModel, failure restores
        // the icon and goes back to 5.
        if (!actionInProgress) {
            actionInProgress = true;
            ((AlbumDetailActivity) getView()).updateLikeIcon(!liked);
            if (liked) {
                ((AlbumDetailActivity) getView()).showStats(picCount, --likesCount, followCount);
            } else {
                ((AlbumDetailActivity) getView()).showStats(picCount, ++likesCount, followCount);
            }
            String topicTitle = "";
            if (!liked) topicTitle = album.getAlbumName();
            // The like request's handle takes the place of the one held in requestSubscription.
            requestSubscription = PicAlbumModel.setLike(albumId, liked, topicTitle)
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean result) {
                            onLikeToggled(result);
                        }

                        public void onLikeToggled(Boolean result) {
                            actionInProgress = false;
                            if (result) {
                                liked = !liked;
                                album.setLikesCount(likesCount);
                                SqlModel.setAlbumLike((Context) getView(), albumId, liked);
                            } else {
                                ((AlbumDetailActivity) getView()).updateLikeIcon(liked);
                                if (liked) {
                                    ((AlbumDetailActivity) getView()).showStats(picCount, ++likesCount, followCount);
                                } else {
                                    ((AlbumDetailActivity) getView()).showStats(picCount, --likesCount, followCount);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * 举报
     */
    public void reportAlbum(String reason) {
        // Sent with report type 4 and the album id; a false result shows the error toast only when
        // checkNetWork() returns true, and a thrown error is only logged.
        requestSubscription = ReportRecordModel.submitReport(4, albumId, reason)
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean aBoolean) {
                        onReportResult(aBoolean);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        CUtils.log(e.getMessage());
                    }

                    public void onReportResult(Boolean result) {
                        if (result) {
                            showSuccessToast(R.string.toast_success_report);
                        } else if (checkNetWork()) {
                            showErrToast(R.string.toast_fail_report);
                        }
                    }
                });
    }

    public void editAlbum() {
        // Opens AlbumEditActivity with the album, expecting a result under request code 479.
        startActivityWithDataForResult(479, album, AlbumEditActivity.class);
    }

    public void deleteAlbum() {
        // Any pending request is cancelled first, so its callback does not run alongside the
        // delete.
        cancelRequest();
        /**
         * 删除图集
         */
        requestSubscription = PicAlbumModel.deleteAlbum(album).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                onDeleteResult(aBoolean);
            }

            public void onDeleteResult(Boolean result) {
                // On success the calling screen receives RESULT_OK before this one finishes.
                if (result) {
                    showSuccessToast(R.string.toast_success_delete);
                    ((AlbumDetailActivity) getView()).setResult(Activity.RESULT_OK);
                    ((AlbumDetailActivity) getView()).finish();
                } else if (checkNetWork()) {
                    showErrToast(R.string.toast_fail_delete);
                }
            }
        });
    }

    /**
     * Fetches the follow count, writes it into the album, then reloads all three counters from the
     * album so the stats row matches it.
     */
    private void loadFollowCount(String albumId) {
        StoryBookModel.getFollowCount(albumId).subscribe(new Subscriber<Integer>() {
            @Override
            public void onNext(Integer integer) {
                onFollowCountLoaded(integer);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                checkNetWork();
            }

            public void onFollowCountLoaded(Integer integer) {
                album.setFollowCount(integer);
                likesCount = album.getLikesCount();
                picCount = album.getPicCount();
                followCount = album.getFollowCount();
                ((AlbumDetailActivity) getView()).showStats(picCount, likesCount, followCount);
            }
        });
    }

    public void loadFromIntent(Intent intent) {
        // Replaces the held album with the one serialized under "Turing_data", then refreshes its
        // follow count and header; albumId is left unchanged.
        album = (PicAlbum) intent.getSerializableExtra("Turing_data");
        loadFollowCount(albumId);
        ((AlbumDetailActivity) getView()).showAlbum(album);
    }

    /**
     * Does nothing when no request was made or it has already finished.
     */
    public void cancelRequest() {
        if (requestSubscription != null && !requestSubscription.isUnsubscribed()) {
            requestSubscription.unsubscribe();
        }
    }

    public void cancelUserStateRequest() {
        if (userStateSubscription != null && !userStateSubscription.isUnsubscribed()) {
            userStateSubscription.unsubscribe();
        }
    }

    public void shareAlbum() {
        startActivityWithData(album, ShareAlbumCardActivity.class);
    }

    /**
     * 点击图片选项
     */
    @Override
    public boolean onItemLongClick(final int position) {
        // Menu entries come from R.array.album_pic_action: index 0 sets the cover, 1 removes the
        // picture, and any other index does nothing.
        DialogUtils.showListDialog((Context) getView(), null, R.array.album_pic_action,
                new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        switch (which) {
                            case 0:
                                setAsCover(position);
                                break;
                            case 1:
                                deletePic(position);
                                break;
                        }
                    }
                });
        // Returns true, the same result whichever menu choice follows.
        return true;
    }

    /**
     * After confirmation it sends the album id and the chosen picture's object id; the grid is not
     * reloaded, and only a toast reports the outcome.
     */
    private void setAsCover(final int position) {
        DialogUtils.showConfirmDialog((Context) getView(), R.string.dialog_permission_title, R.string.dialog_update_album_cover,
                R.string.dialog_positive_confirm, true, true,
                new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // 封面
                        PicAlbumModel.setAlbumCover(album.getObjectId(),
                                albumPics.get(position).getTuringPic().getObjectId())
                                .subscribe(new Action1<Boolean>() {
                                    @Override
                                    public void call(Boolean success) {
                                        onCoverResult(success);
                                    }

                                    public void onCoverResult(Boolean success) {
                                        if (success) {
                                            showSuccessToast(R.string.toast_success_operation);
                                        } else {
                                            showErrToast(R.string.toast_fail_operation);
                                        }
                                    }
                                });
                    }
                });
    }

    /**
     * After confirmation it removes the picture from the album; on success onRefresh reloads the
     * first page, so the grid and albumPics drop it together.
     */
    private void deletePic(final int position) {
        DialogUtils.showConfirmDialog((Context) getView(), R.string.dialog_permission_title, R.string.dialog_delete_pic_from_album,
                R.string.dialog_positive_confirm, true, true, new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        TuringPicModel.deleteAlbumPic(album.getObjectId(),
                                albumPics.get(position).getTuringPic().getObjectId())
                                .subscribe(new Action1<Boolean>() {
                                    @Override
                                    public void call(Boolean success) {
                                        onPicDeleteResult(success);
                                    }
                                    public void onPicDeleteResult(Boolean success) {
                                        if (success) {
                                            showSuccessToast(R.string.toast_success_delete);
                                            onRefresh();
                                        } else {
                                            showErrToast(R.string.toast_fail_delete);
                                        }
                                    }
                                });
                    }
                });
    }

}
