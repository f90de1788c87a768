package com.fendato.cwallpaper.module.detail;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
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
import com.fendato.cwallpaper.app.base.list.ListActivityPresenter;
import com.fendato.cwallpaper.config.Constant;
import com.fendato.cwallpaper.model.ClassificationModel;
import com.fendato.cwallpaper.model.CommentModel;
import com.fendato.cwallpaper.model.PicAlbumModel;
import com.fendato.cwallpaper.model.SearchModel;
import com.fendato.cwallpaper.model.SqlModel;
import com.fendato.cwallpaper.model.TuringPicModel;
import com.fendato.cwallpaper.model.TuringStoryModel;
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
 * The view is ListPicDetailActivity and list rows are TuringStory. The presenter is registered as
 * the click listener of every pager image, as the story row click listener and as the pager's page
 * listener.
 */
public class ListPicDetailPresenter extends ListActivityPresenter<ListPicDetailActivity, TuringStory> implements View.OnClickListener, RecyclerArrayAdapter.OnItemClickListener, PinchImageViewPager.OnPageChangeListener {

    /**
     * Filled by loadAlbums in the same order as albumNames, so a chooser index passed to
     * addToAlbum selects the matching album.
     */
    private ArrayList<PicAlbum> albums;
    /**
     * Null until a refresh succeeds or addStory runs. It is kept in the same order as the adapter
     * rows, and onItemClick indexes into it.
     */
    private ArrayList<TuringStory> stories;
    private boolean isLiked;//是否已经赞过这一张精美图片
    private boolean isRequesting;//是否在请求取消或添加赞或收藏的操作
    private boolean isFavorited;//是否已经收藏这一张精美图片
    /**
     * These three boxed counts are copied from currentPic in bindPicInfo. They are unboxed by ++
     * and --, so bindPicInfo must have run before a toggle.
     */
    private Integer curLikeCount;//当前喜欢数量
    private Integer curCommentCount;//当前评论数量
    private Integer curFavoriteCount;//当前收藏数量

    /**
     * Never reset, not even on page change, so the story header is added at most once for the life
     * of the presenter.
     */
    private boolean storyHeaderAdded;
    /**
     * Index into R.array.order_type, starting at 0. It is passed to every story request and
     * preselected in the order dialog.
     */
    private int orderType;
    private TuringPic currentPic;
    /**
     * Page number sent by the next onLoadMore. A refresh sets it to 1 and each successful
     * load-more adds 1.
     */
    private int storyPage;

    /**
     * Written only through setDownloadInfo. When resizeEnabled is true the URL is a baseUrl that
     * Utils.resizeImageUrl can size; when false it is the plain url, which takes a "-medium" or
     * "-large" suffix.
     */
    private String downloadUrl;
    private boolean resizeEnabled;
    /**
     * storyLoaded, isStatusChecked and isCommentsLoaded are per picture and are cleared in
     * onPageSelected. isAlbumLoaded does not depend on the picture and can also be changed through
     * setAlbumsLoaded.
     */
    private boolean storyLoaded;
    private boolean isAlbumLoaded;
    private boolean isCommentsLoaded;
    private boolean isStatusChecked;
    private ArrayList<String> albumNames;
    /**
     * Contents of the current picture's hot comments. loadComments reuses them while
     * isCommentsLoaded is true.
     */
    private String[] commentText;

    /**
     * Pager adapter. It is created only when pics is non-empty, so loadMorePics relies on that
     * having happened.
     */
    private MaxPicAdapter adapter;
    private boolean isMaxImgAdd;//加载了更多图片后为true 默认为false
    private int currentPosition = 0;//当前ViewPager位置
    private ArrayList<TuringPic> pics;//当前所有加载了的图片 用于加载更多和显示原图使用

    @Override
    protected void onCreate(@NonNull ListPicDetailActivity listPicDetailActivity, Bundle savedInstanceState) {
        super.onCreate(listPicDetailActivity, savedInstanceState);
    }

    @Override
    protected void onCreateView(@NonNull ListPicDetailActivity view) {
        super.onCreateView(view);
        //从点击图片列尺进来的 第一次加载需要该值确定加载那一张
        currentPosition = getFromPosition();
        pics = PicListManager.getTuringPics();
        // Story row clicks go to onItemClick.
        getAdapter().setOnItemClickListener(this);
        // With a null or empty list, currentPic stays null and no pager adapter is set.
        // bindPicInfo then returns early.
        if (pics != null && pics.size() != 0) {
            currentPic = pics.get(currentPosition);
            adapter = new MaxPicAdapter();
            getView().getTopDetailsPager().setAdapter(adapter);
            // The page listener is attached only after setCurrentItem, so the first page is bound
            // by the assignments above rather than by onPageSelected.
            getView().getTopDetailsPager().setCurrentItem(currentPosition);
            getView().getTopDetailsPager().setOnPageChangeListener(this);
            if (pics.get(currentPosition).getLocked()) {
                view.setCopyrightProtectVisible(true);
            }
        }
        // Order 0 matches the label the story header shows by default.
        orderType = 0;
    }

    /**
     * Stories are requested at most once per picture, because onPageSelected clears storyLoaded.
     * When offline, the list shows its error state instead.
     */
    public void refreshOrShowError() {
        if (!storyLoaded) {
            if (checkNetWork()) {
                onRefresh();
            } else {
                showListViewErr();
            }
        }
    }

    /**
     * Replaces the cur* counts with currentPic's stored values. After a successful toggle,
     * currentPic already holds the new count, so nothing is lost.
     */
    public void bindPicInfo() {
        if (currentPic == null)
            return;
        getView().showPublishTime(currentPic.getCreatedAt());
        getView().showUser(currentPic.getPublishUser());
        //显示版权信息
        getView().showCopyrightAndQuality(currentPic.getCopyrightType(), currentPic.getQuality());
        curFavoriteCount = currentPic.getCollectCount();
        curLikeCount = currentPic.getLikesCount();
        curCommentCount = currentPic.getCommentCount();
        getView().showCounts(curLikeCount, curCommentCount, curFavoriteCount);
        if (currentPic.getCopyrightType().intValue() != 301 && currentPic.getCopyrightType().intValue() != 302) {
            getView().setAdmireVisible(true);
        } else {
            getView().setAdmireVisible(false);
        }
    }

    /**
     * The header view is built by the adapter through onCreateView. Its order label is first set
     * to the first entry of R.array.order_type. Its story count is fetched for whichever picture
     * is current when the view is created.
     */
    private void addStoryHeader() {
        getAdapter().addHeader(new RecyclerArrayAdapter.ItemView() {
            @Override
            public View onCreateView(ViewGroup parent) {
                String defaultOrderStr = getView().getResources().getStringArray(R.array.order_type)[0];
                View headerView = LayoutInflater.from(getView()).inflate(R.layout.header_story_info, parent, false);
                final TextView tvStoryCount = (TextView) headerView.findViewById(R.id.tv_story_count);
                final TextView tvOrder = (TextView) headerView.findViewById(R.id.tv_order);
                tvOrder.setText(defaultOrderStr);
                tvOrder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DialogUtils.showSingleChoiceDialog(getView(), R.string.dialog_title_order, R.array.order_type,
                                R.string.dialog_positive_ok, orderType, new MaterialDialog.ListCallbackSingleChoice() {
                                    @Override
                                    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                                        // Picking the order already in use changes nothing and
                                        // sends no request.
                                        if (orderType != which) {//排序不同
                                            orderType = which;
                                            tvOrder.setText(text.toString());
                                            // stories is non-null here because the header is added
                                            // only after stories has been given at least one item.
                                            if (stories.size() >= 1) {
                                                onRefresh();
                                            }
                                        }
                                        // Returning true lets the dialog apply the selection.
                                        return true;
                                    }
                                });
                    }
                });
                TuringStoryModel.countPicStories(currentPic.getObjectId()).subscribe(new Action1() {
                    @Override
                    public void call(Object count) {
                        onStoryCountLoaded((Integer) count);
                    }

                    private void onStoryCountLoaded(Integer count) {
                        // A null or zero count leaves the count label as the layout defines it.
                        if (count != null && count > 0)
                            tvStoryCount.setText(count + "  " + getView().getString(R.string.story_count));
                    }
                });
                return headerView;
            }

            @Override
            public void onBindView(View headerView) {
            }
        });
    }

    /**
     * Loads the first page of stories for the picture at currentPosition in the chosen order. The
     * zero cursor, false flag and page 0 are what onLoadMore replaces with the last story's id,
     * true and storyPage.
     */
    @Override
    public void onRefresh() {
        TuringStoryModel.getPicStories(pics.get(currentPosition).getObjectId(), 0, false, orderType, 0)
                .subscribe(new Action1() {
                    @Override
                    public void call(Object stories) {
                        onStoriesLoaded((List<TuringStory>) stories);
                    }

                    private void onStoriesLoaded(List<TuringStory> stories) {
                        // A new list is made so that the later addAll and add(0, …) calls change
                        // only the presenter's own copy.
                        ListPicDetailPresenter.this.stories = new ArrayList<>(stories);
                        getAdapter().clear();
                        getAdapter().addAll(ListPicDetailPresenter.this.stories);
                        storyLoaded = true;
                        // The header is added only once at least one story has arrived, so an
                        // empty picture gets no header.
                        if (ListPicDetailPresenter.this.stories.size() > 0 && !storyHeaderAdded) {
                            addStoryHeader();
                            storyHeaderAdded = true;
                        }
                        storyPage = 1;
                    }
                }, new Action1() {
                    @Override
                    public void call(Object e) {
                        onError((Throwable) e);
                    }

                    private void onError(Throwable e) {
                        CUtils.log(e.getMessage());
                        // stories is null until a refresh has succeeded, so that case goes to
                        // RefreshCheck. With stories already shown, only the spinner is stopped and
                        // the list is kept.
                        if (stories == null) {
                            RefreshCheck();
                        } else {
                            checkNetWork();
                            getView().getListView().setRefreshing(false);
                        }
                    }
                });
    }

    @Override
    public void onLoadMore() {
        // Paging needs the last loaded story as a cursor, so nothing is requested until one
        // exists.
        if (stories == null || stories.size() == 0)
            return;
        // Example: after a refresh that returned 10 stories, this passes the 10th story's id, true
        // and page 1. On success those stories are appended and storyPage becomes 2.
        TuringStoryModel.getPicStories(pics.get(currentPosition).getObjectId(), stories.get(stories.size() - 1).getTuringStoryId(), true, orderType, storyPage)
                .subscribe(new Action1() {
                    @Override
                    public void call(Object stories) {
                        onMoreStoriesLoaded((List<TuringStory>) stories);
                    }

                    private void onMoreStoriesLoaded(List<TuringStory> stories) {
                        // Both lists are appended in the same order, which keeps row positions and
                        // stories indexes aligned.
                        ListPicDetailPresenter.this.stories.addAll(stories);
                        getAdapter().addAll(stories);
                        storyPage++;
                    }
                }, new Action1() {
                    @Override
                    public void call(Object e) {
                        onLoadMoreError((Throwable) e);
                    }

                    private void onLoadMoreError(Throwable e) {
                        CUtils.log(e.getMessage() + e.toString());
                        // On error the adapter's load-more is paused; no retry is made here.
                        getAdapter().pauseMore();
                    }
                });
    }

    /**
     * A logged-out user sees both icons off without any query. When logged in, both local lookups
     * are subscribed once per picture, and the flag is set right after subscribing, whatever the
     * lookups return.
     */
    public void checkCollectStatus() {
        if (!Utils.isLoggedIn()) {
            getView().setCollectState(false);
            getView().setLikeState(false);
        } else if (currentPic != null && !isStatusChecked) {
            SqlModel.isPicLiked(getView(), currentPic.getObjectId()).subscribe(new Action1() {
                @Override
                public void call(Object isLiked) {
                    onLikeStatusLoaded((Boolean) isLiked);
                }

                private void onLikeStatusLoaded(Boolean isLiked) {
                    ListPicDetailPresenter.this.isLiked = isLiked;
                    // The log text says "collected", but this callback handles the like status.
                    CUtils.log(currentPic.getObjectId() + " 是否收藏 ： " + isLiked);
                    getView().setLikeState(ListPicDetailPresenter.this.isLiked);
                }
            });
            SqlModel.isPicCollected(getView(), currentPic.getObjectId()).subscribe(new Action1() {
                @Override
                public void call(Object isFavorited) {
                    onCollectStatusLoaded((Boolean) isFavorited);
                }

                private void onCollectStatusLoaded(Boolean isFavorited) {
                    ListPicDetailPresenter.this.isFavorited = isFavorited;
                    getView().setCollectState(ListPicDetailPresenter.this.isFavorited);
                }
            });
            CUtils.log("检查完毕");
            isStatusChecked = true;
        }
    }

    /**
     * Needs a network, a logged-in user and no like or collect toggle in flight. The shown state
     * and count flip at once, but isLiked changes only on success. Example: not liked, count 5,
     * shows liked 6; on success isLiked becomes true and 6 is stored on the picture and locally;
     * on failure the icon returns to unliked and the count goes back to 5.
     */
    public void toggleLike() {
        if (checkNetWork() && Utils.checkLogin(getView()) && !isRequesting) {
            isRequesting = true;
            getView().setLikeState(!isLiked);
            if (isLiked) {
                curLikeCount--;
                getView().showCounts(curLikeCount, curCommentCount, curFavoriteCount);
            } else {
                curLikeCount++;
                getView().showCounts(curLikeCount, curCommentCount, curFavoriteCount);
            }
            // When a like is being removed, a fixed string is sent in place of the picture URL.
            String url = isLiked ? "123" : currentPic.getUrl();
            TuringPicModel.setPicLike(currentPic.getObjectId(), isLiked, url)
                    .subscribe(new Action1() {
                        @Override
                        public void call(Object isSuccess) {
                            onLikeResult((Boolean) isSuccess);
                        }

                        private void onLikeResult(Boolean isSuccess) {
                            // On success the server state is mirrored into currentPic and the
                            // local database, so bindPicInfo and later status checks agree.
                            if (isSuccess) {
                                isLiked = !isLiked;
                                currentPic.setLikesCount(curLikeCount);
                                SqlModel.setPicLike(getView(), currentPic.getObjectId(), isLiked);
                            } else {
                                // isLiked still holds the state before the toggle, so the count
                                // change is reversed in the opposite direction: a liked picture
                                // had its count decreased, so it is increased again.
                                getView().setLikeState(isLiked);
                                if (isLiked) {
                                    curLikeCount++;
                                    getView().showCounts(curLikeCount, curCommentCount, curFavoriteCount);
                                } else {
                                    curLikeCount--;
                                    getView().showCounts(curLikeCount, curCommentCount, curFavoriteCount);
                                }
                            }
                            // isRequesting is shared with toggleCollect, so it is cleared only
                            // here, after a result has arrived.
                            isRequesting = false;
                        }
                    });
        }
    }

    /**
     * Follows the same optimistic pattern as toggleLike, with the collected flag and count.
     * Example: collected, count 3, shows uncollected 2; if the server reports failure, the count
     * returns to 3 and the icon to collected.
     */
    public void toggleCollect() {
        if (checkNetWork() && !isRequesting) {
            isRequesting = true;
            getView().setCollectState(!isFavorited);
            if (isFavorited) {
                curFavoriteCount--;
                getView().showCounts(curLikeCount, curCommentCount, curFavoriteCount);
            } else {
                curFavoriteCount++;
                getView().showCounts(curLikeCount, curCommentCount, curFavoriteCount);
            }
            // isFavorited is sent as the state before the toggle.
            TuringPicModel.setPicCollect(currentPic.getObjectId(), isFavorited)
                    .subscribe(new Action1() {
                        @Override
                        public void call(Object isSuccess) {
                            onCollectResult((Boolean) isSuccess);
                        }

                        private void onCollectResult(Boolean isSuccess) {
                            if (isSuccess) {
                                isFavorited = !isFavorited;
                                currentPic.setCollectCount(curFavoriteCount);
                                SqlModel.setPicCollect(getView(), currentPic.getObjectId(), isFavorited);
                            } else {
                                getView().setCollectState(isFavorited);
                                if (isFavorited) {
                                    curFavoriteCount++;
                                    getView().showCounts(curLikeCount, curCommentCount, curFavoriteCount);
                                } else {
                                    curFavoriteCount--;
                                    getView().showCounts(curLikeCount, curCommentCount, curFavoriteCount);
                                }
                            }
                            isRequesting = false;
                        }
                    });
        }
    }

    public void openComments() {
        startActivityWithData(currentPic.getObjectId(), 1, currentPic.getUrl(), CommentsActivity.class);
    }

    /**
     * Albums are fetched when they were never loaded or when no names are cached; otherwise the
     * cached names are shown again. The progress bar is hidden in every success and error branch.
     */
    public void loadAlbums() {
        if (!isAlbumLoaded || albumNames == null || albumNames.size() <= 0) {
            PicAlbumModel.loadMyAlbums()
                    .subscribe(new Action1() {
                        @Override
                        public void call(Object albums) {
                            onAlbumsLoaded((List<PicAlbum>) albums);
                        }

                        private void onAlbumsLoaded(List<PicAlbum> albums) {
                            // A non-empty result rebuilds albums and albumNames together so their
                            // indexes match.
                            if (albums.size() > 0) {
                                albumNames = new ArrayList<>();
                                ListPicDetailPresenter.this.albums = new ArrayList<>(albums);
                                for (PicAlbum album : albums) {
                                    albumNames.add(album.getAlbumName());
                                }
                                isAlbumLoaded = true;
                                getView().showAlbumChooser(albumNames);
                            } else {
                                getView().setProcessing(false);
                                //没有相册 直接编辑相册
                                openAlbumEdit();
                            }
                            // Hidden after either branch of the result.
                            getView().getProgressBar().setVisibility(View.GONE);
                        }
                    }, new Action1() {
                        @Override
                        public void call(Object throwable) {
                            onAlbumsError((Throwable) throwable);
                        }

                        private void onAlbumsError(Throwable e) {
                            CUtils.log(e.getMessage());
                            getView().getProgressBar().setVisibility(View.GONE);
                        }
                    });
        } else {
            getView().getProgressBar().setVisibility(View.GONE);
            getView().showAlbumChooser(albumNames);
        }
    }

    /**
     * which is an index from the album chooser, so albums must already be filled by loadAlbums. A
     * cover upload is requested only when the automatic album-cover setting is off.
     */
    public void addToAlbum(int which) {
        boolean isUploadRequire = !SettingsOptionManager.getInstance(getView()).getAutoSetAlbumCover();
        PicAlbumModel.addPicToAlbum(currentPic.getObjectId(), albums.get(which).getObjectId(), isUploadRequire)
                .subscribe(new Action1() {
                    @Override
                    public void call(Object isSuccess) {
                        onAddResult((Boolean) isSuccess);
                    }

                    private void onAddResult(Boolean isSuccess) {
                        if (isSuccess)
                            showSuccessToast(R.string.toast_success_add);
                        else
                            showErrToast(R.string.toast_fail_add);
                    }
                });
    }

    /**
     * Opens story writing for the current picture with request code 852.
     */
    public void openStoryWrite() {
        startActivityWithDataForResult(852,
                currentPic.getObjectId(), StoryWriteActivity.class);
    }

    /**
     * Attaches the current picture to the tapped story before opening its detail screen with
     * request code 432.
     */
    @Override
    public void onItemClick(int position) {
        TuringStory story = stories.get(position);
        story.setTuringPic(currentPic);
        startActivityWithDataForResult(432,
                "pic_detail", story,
                StoryDetailActivity.class);
    }

    /**
     * A new story goes to the top of both the stories list and the adapter. The list is created
     * when nothing was loaded, and the header is added when this is the first story.
     */
    public void addStory(TuringStory newStory) {
        if (stories == null) stories = new ArrayList<>();
        stories.add(0, newStory);
        getAdapter().insert(newStory, 0);
        if (stories.size() > 0 && !storyHeaderAdded) {
            addStoryHeader();
            storyHeaderAdded = true;
        }
    }

    public void downloadPic() {
        // Locked pictures and offline devices never start a download.
        if (currentPic.getLocked() || !checkNetWork())
            return;
        // This is the same directory and file name that FileCallBack writes in startDownload, so a
        // picture already saved is not fetched again.
        if (new File(Constant.DOWNLOAD_PATH + "/" + currentPic.getObjectId() + ".jpg").exists()) {
            getView().showLoading(false);
            showInfoToast(R.string.toast_file_exist);
        } else {
            getView().showLoading(true);
            // Loading stays visible while the monthly limit is checked; every outcome of the check
            // hides it.
            TuringPicModel.checkMonthlyDownloadLimit().subscribe(new Action1() {
                @Override
                public void call(Object isSuccess) {
                    onPermissionResult((Boolean) isSuccess);
                }

                private void onPermissionResult(Boolean isSuccess) {
                    if (isSuccess) {
                        if (!CUtils.getPreferences().getBoolean("isWarned", false)
                                && currentPic.getCopyrightType().intValue() == 303) {
                            getView().showLoading(false);
                            new MaterialDialog.Builder(getView())
                                    .iconRes(R.mipmap.ic_launcher)
                                    .limitIconToDefaultSize()
                                    .title(R.string.dialog_title_copyright_warn)
                                    .positiveText(R.string.dialog_positive_know)
                                    .content(R.string.dialog_copyright_warn_content)
                                    .checkBoxPromptRes(R.string.dialog_not_show_again, false, null)
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            // Ticking the box stores isWarned, and later downloads
                                            // then skip this dialog.
                                            if (dialog.isPromptCheckBoxChecked()) {
                                                CUtils.getPreferences().edit().putBoolean("isWarned", true).apply();
                                            }
                                            // The download starts only from the positive button of
                                            // the dialog.
                                            startDownload();
                                        }
                                    }).show();
                        } else {
                            startDownload();
                        }
                    } else {
                        // A denied check shows a dialog and never downloads.
                        getView().showLoading(false);
                        new MaterialDialog.Builder(getView())
                                .iconRes(R.mipmap.ic_launcher)
                                .limitIconToDefaultSize()
                                .title(R.string.dialog_title_copyright_warn)
                                .positiveText(R.string.dialog_positive_ok)
                                .content(R.string.dialog_download_deny)
                                .show();
                    }
                }
            }, new Action1() {
                @Override
                public void call(Object err) {
                    onPermissionError((Throwable) err);
                }

                private void onPermissionError(Throwable err) {
                    CUtils.log(err.getMessage());
                    showErrToast(R.string.toast_fail_operation);
                    getView().showLoading(false);
                }
            });
        }
    }

    /**
     * downloadUrl and resizeEnabled are recorded by the pager's image load through
     * setDownloadInfo. This method rewrites a local copy of downloadUrl to the chosen size.
     */
    private void startDownload() {
        showInfoToast(R.string.toast_info_download);
        // Works on a local copy, so the recorded downloadUrl stays the unsized URL for later
        // downloads.
        String downloadUrl = this.downloadUrl;
        // Pictures with quality 10 skip sizing and download the recorded URL as it is, as does the
        // "original" setting.
        if (!currentPic.getQuality().equals(10)) {
            // A setting value outside these four cases leaves the URL unchanged.
            switch (SettingsOptionManager.getInstance(getView()).getDownloadQuality()) {
                case "standard":
                    CUtils.log("自动下载");
                    // Example: on a screen 2560 px high a resizable URL is sized to "1440", while
                    // a screen of exactly 1920 px takes the "1080" branch, because the test is
                    // strictly greater.
                    if (CUtils.getScreenHeight() > 1920) {
                        if (resizeEnabled)
                            downloadUrl = Utils.resizeImageUrl(downloadUrl, "1440");
                        else
                            downloadUrl = downloadUrl + "-large";
                    } else {
                        if (resizeEnabled)
                            downloadUrl = Utils.resizeImageUrl(downloadUrl, "1080");
                        else
                            downloadUrl = downloadUrl + "-medium";
                    }
                    break;
                case "original":
                    break;
                case "high":
                    CUtils.log("1K下载");
                    if (resizeEnabled)
                        downloadUrl = Utils.resizeImageUrl(downloadUrl, "1080");
                    else
                        downloadUrl = downloadUrl + "-medium";
                    break;
                case "top":
                    CUtils.log("2K下载");
                    if (resizeEnabled)
                        downloadUrl = Utils.resizeImageUrl(downloadUrl, "1440");
                    else
                        downloadUrl = downloadUrl + "-large";
                    break;
            }
        }
        CUtils.log(downloadUrl);
        // A final copy so the callback can store the URL that was actually requested.
        final String requestUrl = downloadUrl;
        // The request runs asynchronously; the file is written to DOWNLOAD_PATH as the picture's
        // object id with a .jpg suffix.
        OkHttpUtils.get()
                .url(downloadUrl)
                .build()
                .execute(new FileCallBack(Constant.DOWNLOAD_PATH, currentPic.getObjectId() + ".jpg") {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        CUtils.log("下载错误 + " + e.getMessage());
                        // On failure the view shows a failed result with no file, and loading is
                        // hidden.
                        getView().showDownloadResult(false, null);
                        getView().showLoading(false);
                    }

                    @Override
                    public void onResponse(File file, int id) {
                        getView().showLoading(false);
                        // The media scanner broadcast makes the saved file visible to media apps.
                        getView().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                Uri.fromFile(file)));
                        CUtils.log("" + file.getAbsolutePath());
                        getView().showDownloadResult(true, file);
                        // The record stores the request URL in fileName, the saved path in
                        // savePath and the picture's object id in url.
                        DBDownload dbDownload = new DBDownload();
                        dbDownload.setFileName(requestUrl);
                        dbDownload.setSavePath(file.getAbsolutePath());
                        dbDownload.setUrl(currentPic.getObjectId());
                        SqlModel.insertDownload(getView(), dbDownload);

                    }
                });
        //请求下载次数和图片下载量
        TuringPicModel.incrementPicCount(currentPic.getObjectId(), "downloadCount").subscribe();
        // This and the download counter above are sent once the request has been started, without
        // waiting for its result.
        TuringPicModel.recordPicDownload(currentPic.getObjectId()).subscribe();
    }

    public boolean isCopyrighted() {
        return currentPic.getCopyrightType().intValue() == 303;
    }

    /**
     * The processing state is cleared before the album editor opens with request code 382.
     */
    public void openAlbumEdit() {
        getView().setProcessing(false);
        startActivityForResult(AlbumEditActivity.class, 382);
    }

    public void openPublisher() {
        startActivityWithData(currentPic.getPublishUser(), UserActivity.class);
    }

    public void sharePic() {
        String copyrightDesc = null;
        if (currentPic.getCopyrightType().intValue() == 303) {
            copyrightDesc = currentPic.getPublishUser().getUsername();
        }
        startActivityWithData(currentPic.getObjectId(), currentPic.getUrl(),
                null, copyrightDesc, null, 1, ShareCardActivity.class);
    }

    public TUser getPublishUser() {
        return currentPic.getPublishUser();
    }

    public TuringPic getCurrentPic() {
        return currentPic;
    }

    /**
     * Called by onPageSelected and by the pager's image load callbacks for the current page. The
     * last caller decides what startDownload fetches.
     */
    public void setDownloadInfo(String downloadUrl, boolean resizeEnabled) {
        this.downloadUrl = downloadUrl;
        this.resizeEnabled = resizeEnabled;
    }

    /**
     * Setting this to false makes the next loadAlbums fetch the albums again.
     */
    public void setAlbumsLoaded(boolean albumsLoaded) {
        isAlbumLoaded = albumsLoaded;
    }

    public void loadComments() {
        // Hot comments are used only when the picture has at least 5 comments and the setting to
        // show them is on.
        if (currentPic.getCommentCount().intValue() >= 5
                && SettingsOptionManager.getInstance(getView()).getShowHottestComment()) {
            // Cached text is shown again only when it is non-empty.
            if (isCommentsLoaded) {
                if (commentText.length > 0) {
                    getView().showHottestComments(commentText);
                }
            } else {
                CommentModel.fetchHotComments(currentPic.getObjectId())
                        .subscribe(new Action1() {
                            @Override
                            public void call(Object comments) {
                                onCommentsLoaded((List<UserComment>) comments);
                            }

                            private void onCommentsLoaded(List<UserComment> comments) {
                                // The loaded flag is set only when at least one comment came back,
                                // so an empty result is fetched again on the next call.
                                if (comments.size() > 0) {
                                    commentText = new String[comments.size()];
                                    isCommentsLoaded = true;
                                    for (int i = 0; i < comments.size(); i++) {
                                        commentText[i] = comments.get(i).getContent();
                                    }
                                    getView().showHottestComments(commentText);
                                }
                            }
                        });
            }
        }
    }

    /**
     * Becomes true after any extra page of pictures has been appended and is never set back to
     * false.
     */
    public boolean isMaxImgAdd() {
        return isMaxImgAdd;
    }

    public ArrayList<TuringPic> getPics() {
        return pics;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * A tap on any pager image toggles the bottom sheet.
     */
    @Override
    public void onClick(View view) {
        getView().toggleBottomSheet();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Moves all per-picture state to the newly selected page. currentPosition and currentPic
     * change, the flags are cleared, and download info, status and counts are rebound.
     */
    @Override
    public void onPageSelected(int position) {
        //如果itemCount为0 说明没里面没有图片
        if (pics == null || pics.size() == 0)
            return;
        //滑到最后一张时加载更多图片
        if (position + 1 == pics.size()) {
            CUtils.log("最后一张啦");
            if (pics.size() == 0 || pics == null)
                return;
            // Runs asynchronously; the last page is still bound below with the pictures already
            // present.
            loadMorePics();
        }
        // Clears the previous picture's hot comments before any new ones are loaded.
        getView().showHottestComments((String[]) null);
        this.currentPosition = position;
        currentPic = pics.get(currentPosition);
        if (pics.get(currentPosition).getLocked()) {
            getView().setCopyrightProtectVisible(true);
        } else {
            getView().setCopyrightProtectVisible(false);
        }
        // Clearing these makes the next refreshOrShowError, checkCollectStatus and loadComments
        // query the newly selected picture.
        storyLoaded = false;
        isStatusChecked = false;
        isCommentsLoaded = false;
        // Starts from baseUrl with sizing when one exists, and otherwise from url without sizing.
        // Example: an empty baseUrl gives (url, false). The pager's load callbacks may overwrite
        // this for the current page.
        setDownloadInfo(TextUtils.isEmpty(currentPic.getBaseUrl()) ? currentPic.getUrl() : currentPic.getBaseUrl(),
                !TextUtils.isEmpty(currentPic.getBaseUrl()));
        // The status is queried right away only while the bottom sheet is collapsed; otherwise it
        // waits for a later checkCollectStatus call.
        if (getView().getBottomSheetState() == BottomSheetBehavior.STATE_COLLAPSED)
            checkCollectStatus();
        bindPicInfo();
    }

    /**
     * Picks a source by getFromType. Each branch uses the last loaded picture's picId as a cursor,
     * appends the results to pics and refreshes the pager. Types other than 256, 257 and 258 load
     * nothing.
     */
    private void loadMorePics() {
        switch (getFromType()) {
            case 256:
                TuringPicModel.getPublishedPicsBefore(pics.get(pics.size() - 1).getPicId())
                        .subscribe(new Action1() {
                            @Override
                            public void call(Object pics) {
                                onMorePicsLoaded((List<TuringPic>) pics);
                            }

                            private void onMorePicsLoaded(List<TuringPic> pics) {
                                ListPicDetailPresenter.this.pics.addAll(pics);
                                // The refresh lets getCount see the larger list, so the new pages
                                // become reachable.
                                adapter.notifyDataSetChanged();
                                isMaxImgAdd = true;
                            }
                        }, new Action1() {
                            @Override
                            public void call(Object throwable) {
                                onMorePicsError((Throwable) throwable);
                            }

                            private void onMorePicsError(Throwable e) {
                                CUtils.log(e.getMessage() + e.toString());
                            }
                        });
                break;
            case 257:
                // This source requests nothing when the intent carries no content.
                if (getContentFromIntent() != null)
                    ClassificationModel.fetchTuringPics(getContentFromIntent(), pics.get(pics.size() - 1).getPicId())
                            .subscribe(new Action1() {
                                @Override
                                public void call(Object pics) {
                                    onMorePicsLoaded((List<TuringPic>) pics);
                                }

                                private void onMorePicsLoaded(List<TuringPic> pics) {
                                    ListPicDetailPresenter.this.pics.addAll(pics);
                                    adapter.notifyDataSetChanged();
                                    isMaxImgAdd = true;
                                }
                            }, new Action1() {
                                @Override
                                public void call(Object throwable) {
                                    onMorePicsError((Throwable) throwable);
                                }

                                private void onMorePicsError(Throwable e) {
                                    CUtils.log(e.getMessage() + e.toString());
                                }
                            });
                break;
            case 258:
                // Passes the intent content together with the same cursor as the other branches.
                SearchModel.searchPics(getContentFromIntent(), pics.get(pics.size() - 1).getPicId())
                        .subscribe(new Action1() {
                            @Override
                            public void call(Object pics) {
                                onMorePicsLoaded((List<TuringPic>) pics);
                            }

                            private void onMorePicsLoaded(List<TuringPic> pics) {
                                ListPicDetailPresenter.this.pics.addAll(pics);
                                adapter.notifyDataSetChanged();
                                isMaxImgAdd = true;
                            }
                        }, new Action1() {
                            @Override
                            public void call(Object throwable) {
                                onMorePicsError((Throwable) throwable);
                            }

                            private void onMorePicsError(Throwable e) {
                                CUtils.log(e.getMessage() + e.toString());
                            }
                        });
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Builds one inflated page per picture. The page view itself is the key object, which is why
     * isViewFromObject compares identity and destroyItem removes that view.
     */
    public class MaxPicAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Reads pics live, so pictures appended by loadMorePics are counted after
            // notifyDataSetChanged.
            return pics == null ? 0 : pics.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View headerView = LayoutInflater.from(getView()).inflate(R.layout.item_max_pic, null);
            // A null entry still gets an empty page added, so the page count stays equal to
            // pics.size().
            if (pics == null || pics.get(position) == null) {
                container.addView(headerView);
            } else {
                final ImageView ivDetails = (ImageView) headerView.findViewById(R.id.iv_details);
                ivDetails.setOnClickListener(ListPicDetailPresenter.this);
                // When a baseUrl exists, quality 10 loads it unsized; otherwise it is sized for
                // the screen. Example: a 2560 px high screen loads the 1440 size, and a 1920 px
                // screen loads the 1080 size.
                if (pics.get(position) != null && !TextUtils.isEmpty(pics.get(position).getBaseUrl())) {
                    String sailImgOrRawUrl;
                    if (pics.get(position).getQuality().equals(10))
                        sailImgOrRawUrl = pics.get(position).getBaseUrl();
                    else
                        sailImgOrRawUrl = CUtils.getScreenHeight() > 1920
                                ? Utils.resizeImageUrl(pics.get(position).getBaseUrl(), "1440") : Utils.resizeImageUrl(pics.get(position).getBaseUrl(), "1080");
                    // Either callback records download info for this page's picture, and only
                    // while this page is the one at currentPosition.
                    Glide.with(getView()).load(sailImgOrRawUrl).asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE).centerCrop().listener(new RequestListener<String, Bitmap>() {
                        // If the sized image fails, the "-medium" version of url is loaded into
                        // the same view. Returning false keeps Glide's default failure handling.
                        @Override
                        public boolean onException(Exception e, String s, Target<Bitmap> target, boolean isFirstResource) {
                            //加载失败时退回中等尺寸图片
                            Glide.with(getView())
                                    .load(pics.get(position).getUrl() + "-medium")
                                    .diskCacheStrategy(DiskCacheStrategy.SOURCE).crossFade().centerCrop().into(ivDetails);
                            // Only the visible page may change the download info, so loads of
                            // neighbouring pages don't overwrite it.
                            if (position == currentPosition)
                                setDownloadInfo(pics.get(position).getUrl(), false);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap bitmap, String s, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            // A successful sized load confirms that the baseUrl can be resized for
                            // downloads.
                            if (position == currentPosition)
                                setDownloadInfo(pics.get(position).getBaseUrl(), true);
                            return false;
                        }
                    }).into(ivDetails);
                } else {
                    // Without a baseUrl only the "-medium" image is shown, and downloads use url
                    // with suffixes.
                    Glide.with(getView())
                            .load(pics.get(position).getUrl() + "-medium")
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE).crossFade().centerCrop().into(ivDetails);
                    if (position == currentPosition)
                        setDownloadInfo(pics.get(position).getUrl(), false);
                }
                container.addView(headerView);
            }
            // The same view is returned for every path, including the empty page.
            return headerView;
        }

    }
}
