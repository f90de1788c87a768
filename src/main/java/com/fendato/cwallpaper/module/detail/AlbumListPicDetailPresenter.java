/*
 * Drives a full-screen pager over one album's pictures, along with the story list, like and
 * collect toggles, album adding, hot comments, sharing and download for whichever picture is
 * shown. initView reads the starting index and the shared picture list, installs MaxPicAdapter on
 * the activity's pager and registers this presenter as the page listener. onPageSelected then
 * swaps currentPic and clears the storiesLoaded, countsLoaded and commentsLoaded flags so the
 * per-picture loaders fetch again. The pager's image loads set the picUrl and adjustSize pair that
 * doDownload later reads. The requesting flag lets only one like or collect request run at a time,
 * and every model result arrives through RxJava Action1 subscribers that update fields before the
 * view.
 */
package com.fendato.cwallpaper.module.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.app.base.list.ListActivity;
import com.fendato.cwallpaper.app.base.list.ListActivityPresenter;
import com.fendato.cwallpaper.config.Constant;
import com.fendato.cwallpaper.model.CommentModel;
import com.fendato.cwallpaper.model.PicAlbumModel;
import com.fendato.cwallpaper.model.SqlModel;
import com.fendato.cwallpaper.model.TuringPicModel;
import com.fendato.cwallpaper.model.TuringStoryModel;
import com.fendato.cwallpaper.model.bean.AlbumPics;
import com.fendato.cwallpaper.model.bean.DBDownload;
import com.fendato.cwallpaper.model.bean.PicAlbum;
import com.fendato.cwallpaper.model.bean.TUser;
import com.fendato.cwallpaper.model.bean.TuringPic;
import com.fendato.cwallpaper.model.bean.TuringStory;
import com.fendato.cwallpaper.model.bean.UserComment;
import com.fendato.cwallpaper.module.account.UserActivity;
import com.fendato.cwallpaper.module.album.AlbumEditActivity;
import com.fendato.cwallpaper.module.comment.CommentsActivity;
import com.fendato.cwallpaper.module.common.ShareCardActivity;
import com.fendato.cwallpaper.module.setting.SettingsOptionManager;
import com.fendato.cwallpaper.module.story.StoryDetailActivity;
import com.fendato.cwallpaper.module.story.StoryWriteActivity;
import com.fendato.cwallpaper.utils.CUtils;
import com.fendato.cwallpaper.utils.Utils;
import com.fendato.cwallpaper.utils.manager.PicListManager;
import com.fendato.cwallpaper.utils.ui.DialogUtils;
import com.fendato.cwallpaper.widget.EasyRecyclerView.adapter.RecyclerArrayAdapter;
import com.fendato.cwallpaper.widget.PinchImageViewPager;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import rx.functions.Action1;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Serves as the list presenter for the story list, the click listener for every pager image
 * (toggling the bottom sheet), the story item click listener and the pager's page-change listener.
 */
public class AlbumListPicDetailPresenter extends ListActivityPresenter
        implements View.OnClickListener,
        RecyclerArrayAdapter.OnItemClickListener ,PinchImageViewPager.OnPageChangeListener{

    /**
     * Index into albumPics of the page on screen; every per-picture request and callback reads
     * albumPics at this index.
     */
    private int currentPosition = 0;
    /**
     * Stories of the current picture, kept in the same order as the adapter's items by onRefresh,
     * onLoadMore and addStory so that onItemClick can map a position back to a story; null until a
     * refresh succeeds or addStory runs.
     */
    private ArrayList<TuringStory> stories;
    /**
     * The user's albums from the last successful loadAlbums, in the same order as albumNames, so
     * an index picked in the chooser finds the album id in addToAlbum.
     */
    private ArrayList<PicAlbum> albums;
    /**
     * Shared list from PicListManager; loadMorePics appends to this same list, which is also what
     * MaxPicAdapter counts.
     */
    private ArrayList<AlbumPics> albumPics;
    /**
     * Set after any successful loadMorePics and never cleared here.
     */
    private boolean morePicsLoaded;

    /**
     * Last confirmed like state; during a pending toggle the view already shows the opposite
     * value.
     */
    private boolean liked;
    /**
     * Counters shown in the statistics row; bindPicInfo copies them from currentPic and the
     * toggles move them by one in place.
     */
    private Integer likesCount, collectCount, commentCount;

    /**
     * Last confirmed collect state, handled the same way as liked.
     */
    private boolean collected;
    /**
     * URL that doDownload builds on; set through setPicUrl by the pager's image load outcomes.
     */
    private String picUrl;
    /**
     * True when picUrl is a base URL sized through Utils.resizeImageUrl, false when doDownload
     * appends "-medium" or "-large" instead.
     */
    private boolean adjustSize;
    /**
     * storyPage is the page number sent on the next load-more, reset to 1 by each refresh;
     * orderType is the index chosen from R.array.order_type and sent with every stories query.
     */
    private int storyPage, orderType;
    private TuringPic currentPic;
    /**
     * storyHeaderAdded keeps the header from being added twice; storiesLoaded makes
     * refreshIfNotLoaded fetch once per picture; requesting blocks overlapping like or collect
     * calls.
     */
    private boolean storyHeaderAdded, storiesLoaded, requesting;

    /**
     * Can be cleared from outside through setAlbumsLoaded, which makes the next loadAlbums fetch
     * again.
     */
    private boolean albumsLoaded;
    /**
     * Set only when a fetch returned at least one comment, so an empty result is fetched again on
     * the next call.
     */
    private boolean commentsLoaded;
    private ArrayList<String> albumNames;
    /**
     * Texts of the hot comments last fetched, shown again without a request while commentsLoaded
     * holds.
     */
    private String[] comments;
    private MaxPicAdapter pagerAdapter;

    /**
     * The model is cast to AlbumListPicDetailActivity, so any other type throws ClassCastException
     * here.
     */
    @Override
    protected void onCreate(@NonNull Object model, Bundle savedState) {
       initOnCreate(((AlbumListPicDetailActivity)model), savedState);
    }

    /**
     * Both onCreateView variants route to initView with the same cast.
     */
    @Override
    protected void onCreateView(@NonNull ListActivity activity) {
        initView((AlbumListPicDetailActivity) activity);
    }

    @Override
    protected void onCreateView(@NonNull Object model) {
        initView((AlbumListPicDetailActivity) model);
    }

    protected void initOnCreate(@NonNull AlbumListPicDetailActivity activity, Bundle savedState) {
        super.onCreate(activity, savedState);
    }

    /**
     * The base view setup runs first; then the starting index and the shared picture list are
     * read.
     */
    protected void initView(@NonNull AlbumListPicDetailActivity activity) {
        super.onCreateView(activity);
        currentPosition=getFromPosition();
        albumPics=PicListManager.getAlbumPics();

        getAdapter().setOnItemClickListener(this);
        // With a null or empty list no pager adapter is installed and currentPic stays null, so
        // bindPicInfo and loadLikeCollectState do nothing.
        if (albumPics==null||albumPics.size()==0){}else {
            currentPic = albumPics.get(currentPosition).getTuringPic();
            // The adapter is set before setCurrentItem so the target index exists, and the page
            // listener is set only afterwards, so jumping to the starting item does not call
            // onPageSelected.
            pagerAdapter = new MaxPicAdapter();
            ((AlbumListPicDetailActivity) getView()).getTopImageViewPager().setAdapter(pagerAdapter);
            ((AlbumListPicDetailActivity) getView()).getTopImageViewPager().setCurrentItem(currentPosition);
            ((AlbumListPicDetailActivity) getView()).getTopImageViewPager().setOnPageChangeListener(this);

            // The first picture's lock state is applied here because onPageSelected is not called
            // for it.
            if (albumPics.get(currentPosition).getTuringPic().getLocked()) {
                activity.showCopyrightProtect(true);
            }
        }
        // Index 0 matches the entry the story header labels itself with when created.
        orderType = 0;
    }

    /**
     * Runs the refresh at most once per picture, since onPageSelected clears storiesLoaded;
     * without network the list's error view is shown instead.
     */
    public void refreshIfNotLoaded() {
        if (!storiesLoaded) {
            if (checkNetWork()) {
                onRefresh();
            } else {
                showListViewErr();
            }
        }
    }

    public void bindPicInfo() {
        if (currentPic != null) {
            ((AlbumListPicDetailActivity) getView()).showPublishTime(currentPic.getCreatedAt());
            ((AlbumListPicDetailActivity) getView()).showUserInfo(currentPic.getPublishUser());
            ((AlbumListPicDetailActivity) getView()).showCopyright(currentPic.getCopyrightType(), currentPic.getQuality());

            // Copies the picture's counts into the counters that toggleLike and toggleCollect
            // later adjust.
            collectCount = currentPic.getCollectCount();
            likesCount = currentPic.getLikesCount();
            commentCount = currentPic.getCommentCount();
            ((AlbumListPicDetailActivity) getView()).showStatistics(likesCount, commentCount, collectCount);
            if (currentPic.getCopyrightType() != 301 && currentPic.getCopyrightType() != 302) {
                ((AlbumListPicDetailActivity) getView()).showAdmire(true);

            } else {
                ((AlbumListPicDetailActivity) getView()).showAdmire(false);
            }
        }
    }

    /**
     * Adds one header to the story list showing the selected order and the story count of
     * currentPic at the time the header view is created.
     */
    private void addStoryHeader() {
        getAdapter().addHeader(new RecyclerArrayAdapter.ItemView() {
            @Override
            public View onCreateView(ViewGroup parent) {
                // Uses entry 0 of the order list, the same index orderType starts at.
                String orderName = ((AlbumListPicDetailActivity) getView()).getResources().getStringArray(R.array.order_type)[0];
                View header = LayoutInflater.from((Context) getView()).inflate(R.layout.header_story_info, parent, false);
                final TextView storyCountView = (TextView) header.findViewById(R.id.tv_story_count);
                final TextView orderView = (TextView) header.findViewById(R.id.tv_order);
                orderView.setText(orderName);

                orderView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog preselects the current orderType.
                        DialogUtils.showSingleChoiceDialog((Context) getView(), R.string.dialog_title_order, R.array.order_type, R.string.dialog_positive_ok, orderType,
                                new MaterialDialog.ListCallbackSingleChoice() {
                                    @Override
                                    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                                        // Picking the selected entry again does nothing; a new
                                        // order refreshes only if stories has at least one story,
                                        // and stories is non-null here because the header is added
                                        // only after it holds a story.
                                        if (orderType != which) {
                                            orderType = which;
                                            orderView.setText(text.toString());
                                            if (stories.size() >= 1) {
                                                onRefresh();
                                            }
                                        }
                                        // Returning true lets the dialog accept the selection.
                                        return true;
                                    }
                                });
                    }
                });

                // The count arrives asynchronously and writes straight into the inflated header
                // view.
                TuringStoryModel.countPicStories(currentPic.getObjectId()).subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        showStoryCount(integer);
                    }

                    void showStoryCount(Integer storyCount) {
                        // A null or zero count leaves the text the layout was inflated with; for
                        // example 12 shows "12", two spaces, then the story_count string.
                        if (storyCount != null && storyCount > 0) {
                            storyCountView.setText(storyCount + "  " +((Context) getView()).getString(R.string.story_count));
                        }
                    }
                });

                return header;
            }

            @Override
            public void onBindView(View headerView) {

            }
        });
    }

    @Override
    public void onRefresh() {
        // Requests the first page of the current picture's stories with 0 as the last-seen id,
        // page 0 and the chosen order.
        TuringStoryModel.getPicStories(albumPics.get(currentPosition).getTuringPic().getObjectId(), 0, false, orderType, 0).subscribe(new Action1<List<TuringStory>>() {
            @Override
            public void call(List<TuringStory> turingStories) {
                handleStories(turingStories);
            }

            void handleStories(List<TuringStory> turingStories) {
                // Copying the result keeps later load-more additions out of the list the model
                // returned.
                stories = new ArrayList<>(turingStories);

                // Clearing before adding replaces the previous picture's stories instead of
                // appending to them.
                getAdapter().clear();
                getAdapter().addAll(stories);
                storiesLoaded = true;


                // The header is added on the first non-empty result only; storyHeaderAdded is
                // never reset, so the same header stays when later pictures are shown.
                if (stories.size() > 0&& !storyHeaderAdded) {
                    addStoryHeader();
                    storyHeaderAdded = true;
                }



                // After a refresh the next load-more asks for page 1.
                storyPage = 1;
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                handleRefreshError(throwable);
            }

            // A failure before any stories were loaded goes through RefreshCheck. Later failures
            // check the network and stop the refresh spinner.
            void handleRefreshError(Throwable throwable) {
                CUtils.log(throwable.getMessage());
                // stories is not cleared on page change, so after switching pictures a failure
                // takes the else branch even if the new picture has never loaded.
                if (stories == null) {
                    RefreshCheck();
                } else {
                    checkNetWork();
                    ((AlbumListPicDetailActivity) getView()).getListView().setRefreshing(false);
                }
            }
        });
    }

    /**
     * Pages through stories with the last loaded story's id and storyPage as cursor; for example
     * after a refresh of ten stories it sends the tenth story's id with page 1, and success makes
     * storyPage 2.
     */
    @Override
    public void onLoadMore() {
        // Without any loaded story there is no cursor, so nothing is requested.
        if (stories == null || stories.size() == 0) return;

        TuringStoryModel.getPicStories(albumPics.get(currentPosition).getTuringPic().getObjectId(), stories.get(stories.size() - 1).getTuringStoryId(),
                true, orderType, storyPage).subscribe(new Action1<List<TuringStory>>() {
            @Override
            public void call(List<TuringStory> turingStories) {
                handleMoreStories(turingStories);
            }

            void handleMoreStories(List<TuringStory> turingStories) {
                // New stories go into both stories and the adapter so positions keep matching in
                // onItemClick.
                stories.addAll(turingStories);
                getAdapter().addAll(turingStories);
                storyPage++;
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                handleLoadMoreError(throwable);
            }

            void handleLoadMoreError(Throwable throwable) {
                CUtils.log(throwable.getMessage() + throwable.toString());
                // storyPage is left unchanged on failure, so a retry asks for the same page again.
                getAdapter().pauseMore();
            }
        });
    }

    /**
     * Makes loadLikeCollectState query at most once per picture; onPageSelected clears it.
     */
    private boolean countsLoaded;

    public void loadLikeCollectState() {
        if (currentPic != null) {

            // A repeated call for the same picture returns without querying once the flag is set.
            if(!countsLoaded) {

                // For a logged-out user both controls show off and countsLoaded stays false, so a
                // later call after login will query.
                if(!Utils.isLoggedIn()){
                    ((AlbumListPicDetailActivity) getView()).showCollected(false);
                    ((AlbumListPicDetailActivity) getView()).showLiked(false);
                } else {
                    // Reads the like and collect state from the local database, not from the
                    // server.
                    SqlModel.isPicLiked((Context) getView(), currentPic.getObjectId()).subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean cardLiked) {
                            onLikedLoaded(cardLiked);
                        }

                        void onLikedLoaded(Boolean cardLiked) {
                            liked = cardLiked;
                            ((AlbumListPicDetailActivity) getView()).showLiked(liked);
                        }
                    });

                    SqlModel.isPicCollected((Context) getView(), currentPic.getObjectId()).subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean cardCollected) {
                            onCollectedLoaded(cardCollected);
                        }

                        void onCollectedLoaded(Boolean cardCollected) {
                            collected = cardCollected;
                            ((AlbumListPicDetailActivity) getView()).showCollected(collected);
                        }
                    });

                    // The flag is set as soon as both queries are subscribed, before their results
                    // arrive, so a call in between does not query again.
                    countsLoaded = true;
                }
            }
        }
    }

    /**
     * Updates the view first and then asks the server, undoing the visible change if the request
     * is refused or fails; network, login and pending-request checks run in that order.
     */
    public void toggleLike() {
        if (!checkNetWork()) return;
        if (!Utils.checkLogin((Activity) getView())) {
            return;
        }
        if (requesting) return;

        // requesting is shared with toggleCollect, so a like and a collect request never overlap.
        requesting = true;
        ((AlbumListPicDetailActivity) getView()).showLiked(!liked);
        // liked still holds the old state; with 5 likes and liked false the row shows 6 now.
        if (liked) {
            ((AlbumListPicDetailActivity) getView()).showStatistics(--likesCount, commentCount, collectCount);
        } else {
            ((AlbumListPicDetailActivity) getView()).showStatistics(++likesCount, commentCount, collectCount);
        }

        // The value sent is the picture URL when liking and a fixed string when unliking.
        String pic;
        if (!liked) {
            pic = currentPic.getUrl();
        } else {
            pic = "123";
        }

        // The old state is passed, so the model is told what to switch away from.
        TuringPicModel.setPicLike(currentPic.getObjectId(), liked, pic).onErrorReturn(throwable -> {
            // A failed request rolls back like a refused one.
            CUtils.log(throwable.getMessage());
            return false;
        }).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean success) {
                handleLikeResult(success);
            }

            void handleLikeResult(Boolean success) {
                // On success liked flips, the already adjusted count is stored on currentPic so
                // bindPicInfo shows it later, and the local database records the new state.
                if (success) {
                    liked = !liked;
                    currentPic.setLikesCount(likesCount);
                    SqlModel.setPicLike((Context) getView(), currentPic.getObjectId(), liked);
                } else {

                    ((AlbumListPicDetailActivity) getView()).showLiked(liked);
                    // liked was not flipped, so the earlier step is reversed; with liked true and
                    // 5 likes the row showed 4 and now shows 5 again.
                    if (liked) {
                        ((AlbumListPicDetailActivity) getView()).showStatistics(++likesCount, commentCount, collectCount);
                    } else {
                        ((AlbumListPicDetailActivity) getView()).showStatistics(--likesCount, commentCount, collectCount);
                    }
                }

                // Cleared in both branches so the next toggle can run.
                requesting = false;
            }
        });
    }

    /**
     * Same display-first, roll-back-on-failure pattern as toggleLike, but with no login check,
     * guarded by the same requesting flag.
     */
    public void toggleCollect() {
        if (!checkNetWork()) return;
        if (requesting) return;

        requesting = true;
        ((AlbumListPicDetailActivity) getView()).showCollected(!collected);
        // collected holds the old state; with 3 collects and collected false the row shows 4.
        if (collected) {
            ((AlbumListPicDetailActivity) getView()).showStatistics(likesCount, commentCount, --collectCount);
        } else {
            ((AlbumListPicDetailActivity) getView()).showStatistics(likesCount, commentCount, ++collectCount);
        }
        // The old state is passed to the model.
        TuringPicModel.setPicCollect(currentPic.getObjectId(), collected).onErrorReturn(throwable -> {
            // A failed request rolls back like a refused one.
            CUtils.log(throwable.getMessage());
            return false;
        }).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean success) {
                handleCollectResult(success);
            }

            void handleCollectResult(Boolean success) {
                // On success the flag flips, the count is stored on currentPic and the local
                // database is updated.
                if (success) {
                    collected = !collected;
                    currentPic.setCollectCount(collectCount);
                    SqlModel.setPicCollect((Context) getView(), currentPic.getObjectId(), collected);
                } else {
                    ((AlbumListPicDetailActivity) getView()).showCollected(collected);
                    // Reverses the earlier step: with collected true the count was lowered, so it
                    // is raised back.
                    if (collected) {
                        ((AlbumListPicDetailActivity) getView()).showStatistics(likesCount, commentCount, ++collectCount);
                    } else {
                        ((AlbumListPicDetailActivity) getView()).showStatistics(likesCount, commentCount, --collectCount);
                    }
                }

                requesting = false;
            }
        });
    }


    /**
     * Opens comments with the picture id, the value 1 and the picture URL.
     */
    public void openComments() {
        startActivityWithData(currentPic.getObjectId(), 1, currentPic.getUrl(), CommentsActivity.class);
    }

    /**
     * Shows the album chooser, reusing the names from an earlier load when albumsLoaded is set and
     * names exist; otherwise the user's albums are fetched.
     */
    public void loadAlbums() {
        if (albumsLoaded && albumNames != null && albumNames.size() > 0) {
            ((AlbumListPicDetailActivity) getView()).getProgressBar().setVisibility(View.GONE);
            ((AlbumListPicDetailActivity) getView()).showAlbumChooser(albumNames);
        } else {
            PicAlbumModel.loadMyAlbums().subscribe(new Action1<List<PicAlbum>>() {
                @Override
                public void call(List<PicAlbum> picAlbums) {
                    handleAlbums(picAlbums);
                }

                void handleAlbums(List<PicAlbum> picAlbums) {

                    // A user with no albums is sent to the album editor instead of an empty
                    // chooser.
                    if (picAlbums.size() > 0) {
                        albumNames = new ArrayList<>();
                        // albums and albumNames are filled in the same order so the chooser index
                        // finds the right album.
                        albums = new ArrayList<>(picAlbums);
                        for (PicAlbum album : picAlbums) {
                            albumNames.add(album.getAlbumName());
                        }
                        albumsLoaded = true;
                        ((AlbumListPicDetailActivity) getView()).showAlbumChooser(albumNames);
                    } else {
                        ((AlbumListPicDetailActivity) getView()).setAddingAlbum(false);
                        openAlbumEdit();
                    }
                    ((AlbumListPicDetailActivity) getView()).getProgressBar().setVisibility(View.GONE);
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    handleAlbumsError(throwable);
                }

                void handleAlbumsError(Throwable throwable) {
                    CUtils.log(throwable.getMessage());
                    ((AlbumListPicDetailActivity) getView()).getProgressBar().setVisibility(View.GONE);
                    showErrToast(R.string.toast_fail_operation);
                }
            });
        }
    }

    /**
     * which is the index picked in the album chooser; the private flag sent is the inverse of the
     * auto-set album cover setting.
     */
    public void addToAlbum(int which) {
        boolean isPrivate = !SettingsOptionManager.getInstance((Context) getView()).getAutoSetAlbumCover();
        // Adds currentPic to the chosen album and reports the outcome with a success or error
        // toast.
        PicAlbumModel.addPicToAlbum(currentPic.getObjectId(), albums.get(which).getObjectId(), isPrivate).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean success) {
                handleAddResult(success);
            }

            void handleAddResult(Boolean success) {
                if (success) {
                    showSuccessToast(R.string.toast_success_add);
                } else {
                    showErrToast(R.string.toast_fail_add);
                }
            }
        });
    }

    /**
     * Opens the story editor for the current picture with request code 852.
     */
    public void openStoryWrite() {
        startActivityWithDataForResult(852, currentPic.getObjectId(), StoryWriteActivity.class);
    }

    /**
     * The current picture is attached to the tapped story before it is opened with request code
     * 432 and the tag "pic_detail".
     */
    @Override
    public void onItemClick(int position) {
        TuringStory turingStory = stories.get(position);
        turingStory.setTuringPic(currentPic);
        startActivityWithDataForResult(432, "pic_detail", turingStory, StoryDetailActivity.class);
    }

    public void addStory(TuringStory story) {
        if (stories == null) stories = new ArrayList<>();
        // The new story goes to index 0 of both stories and the adapter, keeping them aligned.
        stories.add(0, story);
        getAdapter().insert(story, 0);


        // The list is non-empty after the insert, so this adds the header only when none has been
        // added yet.
        if (stories.size() > 0&& !storyHeaderAdded) {
            addStoryHeader();
            storyHeaderAdded = true;
        }
    }

    public void downloadPic() {
        // Locked pictures or no network return before any loading indicator shows.
        if (currentPic.getLocked() || !checkNetWork()) return;
        ((AlbumListPicDetailActivity) getView()).showLoading(true);
        // A server check decides first; true lets the download go ahead and false shows a refusal
        // dialog.
        TuringPicModel.checkMonthlyDownloadLimit().subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean copyrightWarn) {
                handleDownloadCheck(copyrightWarn);
            }

            void handleDownloadCheck(Boolean copyrightWarn) {
                if (copyrightWarn) {                                                           // download allowed
                    if (!CUtils.getPreferences().getBoolean("isWarned", false) && currentPic.getCopyrightType() == 303) {
                        ((AlbumListPicDetailActivity) getView()).showLoading(false);
                        new MaterialDialog.Builder(((Context) getView()))
                                .iconRes(R.mipmap.ic_launcher).limitIconToDefaultSize()
                                .title(R.string.dialog_title_copyright_warn).positiveText(R.string.dialog_positive_know)
                                .content(R.string.dialog_copyright_warn_content)
                                .checkBoxPromptRes(R.string.dialog_not_show_again, false, null)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        if (dialog.isPromptCheckBoxChecked()) {
                                            // The preference is written only when the checkbox is
                                            // ticked, before the download starts.
                                            CUtils.getPreferences().edit().putBoolean("isWarned", true).apply();
                                        }
                                        doDownload();
                                    }
                                }).show();
                    } else {
                        doDownload();
                    }
                } else {                                                                     // not accept user to download
                    ((AlbumListPicDetailActivity) getView()).showLoading(false);
                    new MaterialDialog.Builder (((Context) getView()))
                            .iconRes(R.mipmap.ic_launcher).limitIconToDefaultSize()
                            .title(R.string.dialog_title_copyright_warn)
                            .positiveText(R.string.dialog_positive_ok)
                            .content(R.string.dialog_download_deny)
                            .show();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                handleDownloadError(throwable);
            }

            void handleDownloadError(Throwable throwable) {
                CUtils.log(throwable.getMessage());
                showErrToast(R.string.toast_fail_operation);
                ((AlbumListPicDetailActivity) getView()).showLoading(false);
            }
        });
    }

    /**
     * Saves the picture as DOWNLOAD_PATH/objectId.jpg; if that file exists only an info toast is
     * shown and nothing is fetched.
     */
    private void doDownload() {
        File file = new File(Constant.DOWNLOAD_PATH + "/" + currentPic.getObjectId() + ".jpg");
        if (file.exists()) {
            ((AlbumListPicDetailActivity) getView()).showLoading(false);
            showInfoToast(R.string.toast_file_exist);
        } else {
            showInfoToast(R.string.toast_info_download);


                // A local copy keeps the picUrl field unchanged while the size suffix or resize is
                // applied.
                String picUrl = this.picUrl;
                // Pictures with quality 10 download picUrl unchanged; others follow the download
                // quality setting.
                if (!currentPic.getQuality().equals(10)) {
                    String quality=SettingsOptionManager.getInstance((Context) getView()).getDownloadQuality();


                    // "high" asks for 1080 or "-medium", "top" asks for 1440 or "-large", and
                    // "standard" picks by screen height; any other value leaves the URL as is.
                    switch (quality){
                        case "high":
                            CUtils.log("1K下载");
                            if (adjustSize) {
                                picUrl = Utils.resizeImageUrl(picUrl, "1080");
                            } else {
                                picUrl = picUrl + "-medium";
                            }
                            break;

                        case "top":
                            CUtils.log("2K下载");
                            if (adjustSize) {
                                picUrl = Utils.resizeImageUrl(picUrl, "1440");
                            } else {
                                picUrl = picUrl + "-large";
                            }
                            break;

                        case "standard":
                            CUtils.log("自动下载");
                            // Only screens taller than 1920 get the larger size, so a screen
                            // exactly 1920 high gets 1080 or "-medium"; for example 2560 with
                            // adjustSize false gives picUrl plus "-large".
                            if (CUtils.getScreenHeight() > 1920) {
                                if (adjustSize) {
                                    picUrl = Utils.resizeImageUrl(picUrl, "1440");
                                } else {
                                    picUrl = picUrl + "-large";
                                }
                            } else {
                                if (adjustSize) {
                                    picUrl = Utils.resizeImageUrl(picUrl, "1080");
                                } else {
                                    picUrl = picUrl + "-medium";
                                }
                            }
                            break;
                    }
                }


            // Final so the callback can record the exact URL used.
            final String downloadUrl = picUrl;
            // The callback writes the response to the same DOWNLOAD_PATH/objectId.jpg path checked
            // above.
            OkHttpUtils.get()
                    .url(downloadUrl)
                    .build()
                    .execute(new FileCallBack(Constant.DOWNLOAD_PATH, currentPic.getObjectId() + ".jpg") {
                        @Override
                        public void onError(Call call, Exception e, int i) {
                            CUtils.log("下载错误 + " + e.getMessage());
                            ((AlbumListPicDetailActivity) getView()).showDownloadResult(false, null);
                            ((AlbumListPicDetailActivity) getView()).showLoading(false);
                        }

                        // On success the media scanner is told about the file, the result is
                        // shown, and a download row is stored with the URL as file name, the
                        // absolute path as save path and the object id as url.
                        @Override
                        public void onResponse(File response, int id) {
                            ((AlbumListPicDetailActivity) getView()).showLoading(false);
                            ((AlbumListPicDetailActivity) getView()).sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(response)));
                            CUtils.log("" + response.getAbsolutePath());
                            ((AlbumListPicDetailActivity) getView()).showDownloadResult(true, response);

                            DBDownload downloadPicFile = new DBDownload();
                            downloadPicFile.setFileName(downloadUrl);
                            downloadPicFile.setSavePath(response.getAbsolutePath());
                            downloadPicFile.setUrl(currentPic.getObjectId());


                            SqlModel.insertDownload((Context) getView(), downloadPicFile);
                        }
                    });

            // update download count
            TuringPicModel.incrementPicCount(currentPic.getObjectId(), "downloadCount").subscribe();

            // Both count updates are subscribed right after the request starts, not after it
            // completes, and their results are ignored.
            TuringPicModel.recordPicDownload(currentPic.getObjectId()).subscribe();
        }
    }

    public boolean isCopyrightProtected() {
        return currentPic.getCopyrightType() == 303;
    }

    public void openAlbumEdit() {
        ((AlbumListPicDetailActivity) getView()).setAddingAlbum(false);
        // Opens the album editor with request code 382.
        startActivityForResult(AlbumEditActivity.class, 382);
    }

    public void openPublisher() {
        startActivityWithData(currentPic.getPublishUser(), UserActivity.class);
    }

    public void sharePic() {
        String copyright = null;

            if (currentPic.getCopyrightType() == 303) {
                copyright = currentPic.getPublishUser().getUsername();
            }

        startActivityWithData(currentPic.getObjectId(), currentPic.getUrl(), null, copyright, null, 1, ShareCardActivity.class);

    }

    public TUser getPublisher() {
        return currentPic.getPublishUser();
    }

    public TuringPic getCurrentPic() {
        return currentPic;
    }

    public void setPicUrl(String picUrl, boolean adjustSize) {
        // Called from MaxPicAdapter's load paths, which always describe the picture at
        // currentPosition.
        this.picUrl = picUrl;
        this.adjustSize = adjustSize;
    }

    public void setAlbumsLoaded(boolean albumsLoaded) {
        this.albumsLoaded = albumsLoaded;
    }

    public void loadComments() {
        // Hot comments load only when the picture has at least five comments and the setting is
        // on; with 4 comments nothing happens.
        if(currentPic.getCommentCount()<5||!SettingsOptionManager.getInstance
                (((Context) getView())).getShowHottestComment())return;

        // A cached result is shown again without a request, and only if it holds at least one
        // comment.
        if (commentsLoaded) {
            if (comments.length > 0) {
                ((AlbumListPicDetailActivity) getView()).showHottestComment(comments);
            }
        } else {
            CommentModel.fetchHotComments(currentPic.getObjectId()).subscribe(new Action1<List<UserComment>>() {
                @Override
                public void call(List<UserComment> userComments) {
                    handleComments(userComments);
                }

                void handleComments(List<UserComment> userComments) {
                    // An empty result leaves commentsLoaded false, so the next call fetches again.
                    if (userComments.size() > 0) {
                        comments = new String[userComments.size()];
                        commentsLoaded = true;

                        for (int i = 0; i < userComments.size(); i++) {
                            comments[i] = userComments.get(i).getContent();
                        }
                        ((AlbumListPicDetailActivity) getView()).showHottestComment(comments);
                    }
                }
            });
        }
    }

    public boolean isMorePicsLoaded() {
        return morePicsLoaded;
    }

    public ArrayList<AlbumPics> getAlbumPics() {
        return albumPics;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (albumPics == null || albumPics.size() == 0){
            return;
        }
        // Selecting the last index asks for the next batch; for example with 20 pictures,
        // selecting position 19 calls loadMorePics.
        if(position+1==albumPics.size()){
            CUtils.log("最后一张啦");
            if (albumPics.size()==0||albumPics==null)return;
            loadMorePics();
        }
        ((AlbumListPicDetailActivity) getView()).showHottestComment((String[])null);
        // After the hot comment view is cleared the selected page becomes current, and the lock
        // state is reapplied for the new picture.
        currentPosition = position;

        currentPic = albumPics.get(currentPosition).getTuringPic();

        if (albumPics.get(currentPosition).getTuringPic().getLocked()) {

                ((AlbumListPicDetailActivity) getView()).showCopyrightProtect(true);

        } else {
            ((AlbumListPicDetailActivity) getView()).showCopyrightProtect(false);
        }

        // Clearing these lets refreshIfNotLoaded, loadLikeCollectState and loadComments fetch for
        // the new picture.
        storiesLoaded = false;
        countsLoaded = false;
        commentsLoaded = false;
        // The like and collect state is reloaded at once only when the bottom sheet is collapsed.
        // Otherwise it waits for the next loadLikeCollectState call, which is allowed because
        // countsLoaded was reset.
        if (((AlbumListPicDetailActivity) getView()).getBottomSheetState() == BottomSheetBehavior.STATE_COLLAPSED) {
            CUtils.log("打开的");
            loadLikeCollectState();
        }
        bindPicInfo();


    }

    private void loadMorePics() {
                // Fetches the album's next pictures after the createdAt of the last loaded one,
                // using the album id from the intent.
                PicAlbumModel.loadAlbumPics(getIdFromIntent(),
                        albumPics.get(albumPics.size()-1).getCreatedAt())
                        .subscribe(new Action1<List<AlbumPics>>() {
                            @Override
                            public void call(List<AlbumPics> picAlbums) {
                                handleMorePics(picAlbums);
                            }

                            void handleMorePics(List<AlbumPics> picAlbums) {

                                // Appending to the shared list and notifying the adapter makes the
                                // new pages swipeable; a failure is only logged.
                                albumPics.addAll(picAlbums);
                                pagerAdapter.notifyDataSetChanged();
                                morePicsLoaded = true;
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                handleLoadMorePicsError(throwable);
                            }

                            void handleLoadMorePicsError(Throwable throwable) {
                                CUtils.log(throwable.getMessage() + throwable.toString());
                            }
                        });
            }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        ((AlbumListPicDetailActivity) getView()).toggleBottomSheet();
    }

    /**
     * One page per albumPics entry; each page inflates its own view and loads its image with
     * Glide.
     */
    public class MaxPicAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return albumPics==null?0:albumPics.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // The page's key object is its view.
            return view == o;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view = LayoutInflater.from(((Context) getView())).inflate(R.layout.item_max_pic, null);

            // A null list or entry still gets an empty page, so the pager's count stays
            // consistent.
            if (albumPics == null || albumPics.get(position) == null) {
                container.addView(view);
                return view;
            }
            final ImageView picImageView = (ImageView) view.findViewById(R.id.iv_details);
            // Tapping any page's image toggles the bottom sheet through onClick.
            picImageView.setOnClickListener(AlbumListPicDetailPresenter.this);


            // Without a base URL the picture loads as url plus "-medium", and downloads will use
            // suffixes because adjustSize is false.
            if (albumPics.get(position) == null || TextUtils.isEmpty(albumPics.get(position).getTuringPic().getBaseUrl())) {
                Glide.with((FragmentActivity) getView())
                        .load(albumPics.get(position).getTuringPic().getUrl() + "-medium")
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .crossFade()
                        .centerCrop()
                        .into(picImageView);

                // currentPosition is used rather than position because neighbouring pages are
                // created too, so picUrl always follows the picture on screen.
                setPicUrl(albumPics.get(currentPosition).getTuringPic().getUrl(), false);
            } else {

                String url;
                // Quality 10 loads the base URL unchanged; others are sized to 1080 on screens up
                // to 1920 high and to 1440 above.
                if (albumPics.get(position).getTuringPic().getQuality().equals(10)) {
                    url = albumPics.get(position).getTuringPic().getBaseUrl();
                } else {
                    if (CUtils.getScreenHeight() <= 1920) {
                        url = Utils.resizeImageUrl(albumPics.get(position).getTuringPic().getBaseUrl(), "1080");
                    } else {
                        url = Utils.resizeImageUrl(albumPics.get(position).getTuringPic().getBaseUrl(), "1440");
                    }

                }


                Glide.with((FragmentActivity) getView())
                        .load(url)
                        .asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .centerCrop()
                        .listener(new RequestListener<String, Bitmap>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                                // A failed sized load falls back to the "-medium" URL of the same
                                // page.
                                Glide.with((FragmentActivity) getView())
                                        .load(albumPics.get(position).getTuringPic().getUrl() + "-medium")
                                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                        .crossFade()
                                        .centerCrop()
                                        .into(picImageView);

                                setPicUrl(albumPics.get(currentPosition).getTuringPic().getUrl(), false);
                                // Returning false lets Glide carry on with its own failure
                                // handling for the target.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                // A successful sized load lets downloads resize the base URL with
                                // adjustSize set to true, when the current picture has one.
                                String currentBaseUrl = albumPics.get(currentPosition).getTuringPic().getBaseUrl();
                                // A successful sized load lets downloads resize the current
                                // picture's base URL when it has one.
                                if (TextUtils.isEmpty(currentBaseUrl)) {
                                    setPicUrl(albumPics.get(currentPosition).getTuringPic().getUrl(), false);
                                } else {
                                    setPicUrl(currentBaseUrl, true);
                                }
                                // Returning false lets Glide set the bitmap on the image view.
                                return false;
                            }
                        })
                        .into(picImageView);

            }
            // The view is added to the container and returned as the page key that
            // isViewFromObject compares.
            container.addView(view);
            return view;
        }


    }
}
