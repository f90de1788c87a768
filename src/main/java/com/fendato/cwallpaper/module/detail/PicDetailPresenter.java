package com.fendato.cwallpaper.module.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.app.APP;
import com.fendato.cwallpaper.app.base.list.ListActivity;
import com.fendato.cwallpaper.app.base.list.ListActivityPresenter;
import com.fendato.cwallpaper.config.Constant;
import com.fendato.cwallpaper.model.CommentModel;
import com.fendato.cwallpaper.model.PicAlbumModel;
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
import com.fendato.cwallpaper.utils.ui.DialogUtils;
import com.fendato.cwallpaper.widget.EasyRecyclerView.adapter.RecyclerArrayAdapter;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;

/**
 * Registered as the story adapter's item click listener in setupView, so tapping a story row lands
 * in onItemClick.
 */
public class PicDetailPresenter extends ListActivityPresenter implements RecyclerArrayAdapter.OnItemClickListener {

    /**
     * Null until the intent or loadPicById supplies it; openComments, toggleLike, share,
     * requestDownload and the other pic-based actions read it without a null check, so they must
     * only run after it is set.
     */
    private TuringPic pic;

    /**
     * liked and collected hold the confirmed state; busy blocks a second like or collect until the
     * first answers; changed becomes true after any confirmed like or collect and is read through
     * isChanged.
     */
    private boolean liked, collected, busy, changed;
    /**
     * Displayed counts, copied from pic in bindPicInfo; the toggles change them before the server
     * answers and write them back to pic only on success.
     */
    private Integer likesCount, collectCount, commentCount;

    /**
     * listLoaded is set by the first successful refresh, albumsLoaded and commentsLoaded mark
     * cached fetches, and headerAdded keeps the story header from being added twice.
     */
    private boolean listLoaded, albumsLoaded, headerAdded, commentsLoaded;
    /**
     * Set to 1 after a refresh and raised by one after each appended page; passed as the last
     * argument of getPicStories.
     */
    private int page;
    private String picId;

    /**
     * Base download URL and whether doDownload sizes it with Utils.resizeImageUrl (true) or by
     * appending a size suffix (false).
     */
    private String downloadUrl;
    private boolean resizeUrl;

    /**
     * Kept so unsubscribeAll can cancel these three requests; other requests in this class are not
     * tracked here.
     */
    private Subscription listSubscription, likeSubscription, collectSubscription;

    /**
     * albums and albumNames are filled together in the same order, so the index picked in the
     * album dialog is the index into albums used by addToAlbum.
     */
    private ArrayList<PicAlbum> albums;
    private ArrayList<String> albumNames;
    /**
     * Holds the same stories as the adapter's data, in the same order; refresh replaces it,
     * load-more appends and addStory prepends.
     */
    private ArrayList<TuringStory> stories;
    private String[] comments;

    /**
     * Index into R.array.order_type picked in the header dialog and passed to every getPicStories
     * call; reset to 0 in setupView.
     */
    private int orderType;


    @Override
    protected void onCreate(@NonNull Object view, Bundle savedInstanceState) {
        // Forwards to setupOnCreate, which passes the view and state on to the base presenter.
        setupOnCreate((PicDetailActivity) view,savedInstanceState);
    }

    @Override
    protected void onCreateView(@NonNull ListActivity view) {
        // Both onCreateView overloads end in setupView, so setup runs whichever one the base class
        // calls.
        setupView((PicDetailActivity) view);
    }

    @Override
    protected void onCreateView(@NonNull Object view) {
        setupView((PicDetailActivity) view);
    }

    protected void setupOnCreate(@NonNull PicDetailActivity view,Bundle savedInstanceState){
        super.onCreate(view,savedInstanceState);
    }
    protected void setupView(@NonNull PicDetailActivity view){
        super.onCreateView(view);
        // A picture passed through the intent is used directly; without one the picture is fetched
        // by id further down.
        pic = (TuringPic) getBmobDataFromIntent();
        getAdapter().setOnItemClickListener(this);

        // Both branches end with loadLocalState and bindPicInfo run, either now or when
        // loadPicById's fetch arrives.
        if (pic != null) {
            loadLocalState();
            bindPicInfo();
            if(pic.getLocked()) view.showCopyrightProtect();
            picId = pic.getObjectId();
        } else {
            loadPicById();
        }

        orderType = 0;
    }

    /**
     * Fetches the story list only if no refresh has succeeded yet; without network it shows the
     * list error state instead.
     */
    public void reloadIfNotLoaded() {
        if (!listLoaded) {
            if(checkNetWork())  onRefresh();
            else showListViewErr();
        }
    }


    /**
     * Loads Pic info by pic id
     */
    public void loadPicById() {
        // Does nothing when the intent carries no id, leaving pic null.
        if (!TextUtils.isEmpty(getIdFromIntent())) {
            TuringPicModel.getPicById(getIdFromIntent())
                    .subscribe(new Subscriber() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failed fetch only checks the network, and pic stays null.
                            checkNetWork();
                        }

                        @Override
                        public void onNext(Object t) {
                            showPic((TuringPic)t);
                        }

                        // Repeats the intent branch of setupView for a picture that arrived
                        // asynchronously.
                        public void showPic(TuringPic turingPic) {
                            pic = turingPic;
                            picId = pic.getObjectId();
                            loadLocalState();
                            bindPicInfo();
                            if(pic.getLocked()) ((PicDetailActivity) getView()).showCopyrightProtect();
                        }
                    });
        }
    }

    private void bindPicInfo() {
        if (pic != null) {
            ((PicDetailActivity) getView()).loadImage(pic.getBaseUrl(), pic.getUrl());
            ((PicDetailActivity) getView()).showPublishTime(pic.getCreatedAt());
            ((PicDetailActivity) getView()).showUser(pic.getPublishUser());
            ((PicDetailActivity)getView()).showCopyrightAndQuality(pic.getCopyrightType(),pic.getQuality());

            // Counts are copied into fields so the toggles can change them on screen without
            // touching pic until the server confirms.
            collectCount = pic.getCollectCount();
            likesCount = pic.getLikesCount();
            commentCount = pic.getCommentCount();

            ((PicDetailActivity) getView()).showCounts(likesCount, commentCount, collectCount);

            if(pic.getCopyrightType() != 301&&pic.getCopyrightType() != 302)
                ((PicDetailActivity) getView()).setAdmireVisible(true);
            else
                ((PicDetailActivity) getView()).setAdmireVisible(false);

        }
    }

    private void addStoryHeader() {
        // Adds a header above the story rows with the story count and a control that changes the
        // sort order.
        getAdapter().addHeader(new RecyclerArrayAdapter.ItemView() {
            @Override
            public View onCreateView(ViewGroup parent) {
                // The label starts on the first entry of order_type, matching orderType 0 from
                // setupView.
                String orderName = ((PicDetailActivity) getView()).getResources().getStringArray(R.array.order_type)[0];

                View view = LayoutInflater.from(((PicDetailActivity) getView())).inflate(R.layout.header_story_info, parent, false);
                final TextView countText = (TextView) view.findViewById(R.id.tv_story_count);
                final TextView orderText = (TextView) view.findViewById(R.id.tv_order);
                orderText.setText(orderName);
                orderText.setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View view) {
                        // The dialog opens with the current orderType preselected.
                        DialogUtils.showSingleChoiceDialog( ((PicDetailActivity)getView()),R.string.dialog_title_order,R.array.order_type, R.string.dialog_positive_ok,orderType
                        ,new MaterialDialog.ListCallbackSingleChoice() {
                                    @Override
                                    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                                        // Picking the order that is already active changes nothing
                                        // and triggers no reload.
                                        if(orderType != which){
                                            orderType = which;
                                            orderText.setText(text.toString());
                                            // stories is non-null here because the header is only
                                            // added after stories is filled; an empty list is not
                                            // refetched.
                                            if (stories.size() >= 1) {
                                                onRefresh();
                                            }
                                        }
                                        // Returning true accepts the choice in the single-choice
                                        // dialog.
                                        return true;
                                    }
                                }
                        );
                    }
                });

                // The count is fetched each time the header view is created, and the text is
                // filled only for a count above zero.
                TuringStoryModel.countPicStories(pic.getObjectId()).subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        showCount((Integer)o);
                    }
                    public void showCount(Integer count) {
                        if (count != null && count > 0)
                            countText.setText(count + "  " + ((PicDetailActivity) getView()).getString(R.string.story_count));
                    }
                });

                return view;
            }

            @Override
            public void onBindView(View headerView) {

            }
        });
    }

    @Override
    public void onRefresh() {
        // Fetches the first page with 0 in the second argument and 0 as the page; onLoadMore
        // passes the last story's id there instead.
        listSubscription = TuringStoryModel.getPicStories(picId, 0, false, orderType, 0)
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                    }
                    @Override
                    public void onError(Throwable e) {
                        CUtils.logInfo(e.getMessage());
                        // If stories is null, no refresh has ever succeeded, so the full refresh
                        // check runs. Otherwise the existing list stays, and only the spinner is
                        // stopped.
                        if(stories == null) RefreshCheck();
                        else {
                            checkNetWork();
                            ((PicDetailActivity) getView()).getListView().setRefreshing(false);
                        }
                    }
                    @Override
                    public void onNext(Object t) {
                        showStories((List<TuringStory>)t);
                    }
                    public void showStories(List<TuringStory> story) {
                        // The result replaces the list, and the adapter is cleared before
                        // refilling so rows are not duplicated.
                        stories = new ArrayList<>(story);
                        getAdapter().clear();
                        getAdapter().addAll(stories);
                        listLoaded = true;
                        // The header is added on the first non-empty result only; an empty result
                        // leaves the list without a header.
                        if (stories.size() > 0) {
                            if (!headerAdded) {
                                addStoryHeader();
                                headerAdded = true;
                            }
                        }
                        page = 1;
                    }
                });
    }

    @Override
    public void onLoadMore() {
        // With no stories there is no last id to page from, so nothing is requested.
        if (stories==null||stories.size() == 0);
        else {
            // Continues after the last loaded story, in the same order, at the current page.
            listSubscription = TuringStoryModel.getPicStories(picId, stories.get(stories.size() - 1).getTuringStoryId(), true, orderType, page)
                    .subscribe(new Subscriber() {
                        @Override
                        public void onCompleted() {
                        }
                        @Override
                        public void onError(Throwable e) {
                            CUtils.logInfo(e.getMessage() + e.toString());
                            // On failure the adapter's load-more is paused, and page stays
                            // unchanged so the same page is asked for again.
                            getAdapter().pauseMore();
                        }
                        @Override
                        public void onNext(Object t) {
                            appendStories((List<TuringStory>)t);
                        }
                        public void appendStories(List<TuringStory> list) {
                            stories.addAll(list);
                            getAdapter().addAll(list);
                            // Raised only after a page arrives, so a failed load does not skip a
                            // page.
                            page++;
                        }
                    });
        }
    }


    /**
     * Logged-out users see both states off while liked and collected keep their values; logged-in
     * users get the states from the local database.
     */
    private void loadLocalState() {
        if (pic != null) {
            if(!Utils.isLoggedIn()) {
                ((PicDetailActivity) getView()).showCollectState(false);
                ((PicDetailActivity) getView()).showLikeState(false);
            }
            else{
                likeSubscription= SqlModel.isPicLiked(APP.getContext(), pic.getObjectId())
                        .subscribe(o -> setLiked(o));
                collectSubscription= SqlModel.isPicCollected(APP.getContext(), pic.getObjectId())
                        .subscribe(o -> setCollected(o));

            }
        }
    }

     /**
      * Stores the local like state and shows it; also used as the callback of isPicLiked.
      */
     final void setLiked(Boolean result) {
        liked = result;
        ((PicDetailActivity) getView()).showLikeState(liked);
    }

    private void setCollected(Boolean result) {
        collected = result;
        ((PicDetailActivity) getView()).showCollectState(collected);
    }

    /**
     * Optimistic toggle: with liked false and likesCount 10, the view shows liked and 11 at once.
     * On server success liked becomes true and pic stores 11. On failure the view shows not liked
     * and the count goes back to 10.
     */
    public void toggleLike() {
        if(checkNetWork()) {
            // The login check may route the user to sign in; while busy a second tap is ignored.
            if (Utils.checkLogin(((Activity) getView())) && !busy) {
                busy = true;
                ((PicDetailActivity) getView()).showLikeState(!liked);

                if (liked) {
                    likesCount--;
                    ((PicDetailActivity) getView()).showCounts(likesCount, commentCount, collectCount);
                } else {
                    likesCount++;
                    ((PicDetailActivity) getView()).showCounts(likesCount, commentCount, collectCount);
                }

                // The picture URL is sent only when adding a like; removing one sends a fixed
                // string instead.
                String thumbUrl = liked ? "123" : pic.getUrl();
                // liked still holds the state before the tap, and the request is sent with it.
                TuringPicModel.setPicLike(pic.getObjectId(), liked, thumbUrl).subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        onLikeResult((Boolean)o);
                    }
                    public void onLikeResult(Boolean b) {
                        if (b) {
                            liked = !liked;
                            changed = true;
                            pic.setLikesCount(likesCount);
                            // The new state is written to the local like table that loadLocalState
                            // reads through isPicLiked.
                            SqlModel.setPicLike(((PicDetailActivity) getView()), pic.getObjectId(), liked);

                        } else {
                            ((PicDetailActivity) getView()).showLikeState(liked);

                            // liked was never flipped on failure, so the count is moved back the
                            // opposite way from the optimistic change.
                            if (liked) {
                                ((PicDetailActivity) getView()).showCounts(++likesCount, commentCount, collectCount);
                            } else {
                                ((PicDetailActivity) getView()).showCounts(--likesCount, commentCount, collectCount);
                            }
                        }
                        // Cleared in both outcomes so the next like or collect can start.
                        busy = false;
                    }
                });
            }
        }
    }

    /**
     * Same optimistic pattern as toggleLike, using collected and collectCount. busy is shared, so
     * a collect cannot start while a like is pending, or the other way round.
     */
    public void toggleCollect() {
        if(checkNetWork()) {
            if (!busy) {
                busy = true;
                ((PicDetailActivity) getView()).showCollectState(!collected);

                if (collected) {
                    collectCount--;
                    ((PicDetailActivity) getView()).showCounts(likesCount, commentCount, collectCount);
                } else {
                    collectCount++;
                    ((PicDetailActivity) getView()).showCounts(likesCount, commentCount, collectCount);
                }

                // Sends the state from before the tap; collected is flipped only after the server
                // reports success.
                TuringPicModel.setPicCollect(pic.getObjectId(), collected).subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        onCollectResult((Boolean)o);
                    }
                    public void onCollectResult(Boolean b) {
                        if (b) {
                            collected = !collected;
                            changed = true;
                            pic.setCollectCount(collectCount);
                            // The collect state is stored in the picture-collect table, which is
                            // the table loadLocalState reads through isPicCollected.
                            SqlModel.setPicCollect(((PicDetailActivity) getView()), pic.getObjectId(), collected);
                        } else {
                            ((PicDetailActivity) getView()).showCollectState(collected);

                            if (collected) {
                                ((PicDetailActivity) getView()).showCounts(likesCount, commentCount, ++collectCount);
                            } else {
                                ((PicDetailActivity) getView()).showCounts(likesCount, commentCount, --collectCount);
                            }
                        }
                        busy = false;
                    }
                });
            }
        }
    }

    /**
     * Opens the comments screen with the picture id, the constant 1 and the picture URL.
     */
    public void openComments() {
        startActivityWithData(pic.getObjectId(),1,pic.getUrl(),CommentsActivity.class);
    }


    /**
     * Fetches the user's albums when none are cached; a cache that is empty is refetched too.
     * setAlbumsLoaded(false) forces a refetch.
     */
    public void showAlbumDialog() {
        if (!albumsLoaded || (albumNames==null || albumNames.size()==0)) {
            PicAlbumModel.loadMyAlbums().subscribe(new Subscriber(){
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    CUtils.logInfo(e.getMessage());
                    ((PicDetailActivity) getView()).setLoadingAlbum(false);
                    ((PicDetailActivity) getView()).getPbLoading().setVisibility(View.GONE);
                    showErrToast(R.string.toast_fail_operation);
                }

                @Override
                public void onNext(Object t) {
                    showAlbums((List<PicAlbum>)t);
                }

                public void showAlbums(List<PicAlbum> picAlbums) {
                    // A user without albums is sent to the album editor instead of getting an
                    // empty dialog.
                    if (picAlbums.size() > 0) {
                        albumNames = new ArrayList<>();
                        albums = new ArrayList<>(picAlbums);
                        // Names are added in album order so dialog indexes match albums.
                        for (PicAlbum a : picAlbums) {
                            albumNames.add(a.getAlbumName());
                        }
                        albumsLoaded = true;
                        ((PicDetailActivity) getView()).showAlbumDialog(albumNames);
                    } else {
                        ((PicDetailActivity) getView()).setLoadingAlbum(false);
                        openAlbumEdit();
                    }
                    ((PicDetailActivity) getView()).getPbLoading().setVisibility(View.GONE);
                }

            });

        } else {
            ((PicDetailActivity) getView()).getPbLoading().setVisibility(View.GONE);
            ((PicDetailActivity) getView()).showAlbumDialog(albumNames);
        }

    }

    /**
     * which is the index chosen in the album dialog, so albums must have been loaded by
     * showAlbumDialog first.
     */
    public void addToAlbum(int which) {
        // The cover flag is the inverse of the auto-set-cover setting.
        boolean setCover = !SettingsOptionManager.getInstance((Context)getView()).getAutoSetAlbumCover();
        PicAlbumModel.addPicToAlbum(pic.getObjectId(), albums.get(which).getObjectId(), setCover).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                onAddResult((Boolean)o);
            }
            public void onAddResult(Boolean b) {
                if (b)
                    showSuccessToast(R.string.toast_success_add);
                else
                    showErrToast(R.string.toast_fail_add);
            }
        });
    }


    public void openWriteStory() {
        // Request code 852 tags the result of the story editor.
        startActivityWithDataForResult(852, pic.getObjectId(), StoryWriteActivity.class);
    }

    /**
     * Opens story details.
     *
     * @param position the position of story in the list
     */
    @Override
    public void onItemClick(final int position) {
        TuringStory story = stories.get(position);
        // The story gets the current picture attached before its detail screen opens with request
        // code 432.
        story.setTuringPic(pic);
        startActivityWithDataForResult(432, "pic_detail", story, StoryDetailActivity.class);
    }

    /**
     * Puts a new story at the top of both the list and the adapter, creating the list if no
     * refresh has filled it yet.
     */
    public void addStory(TuringStory story) {
        if (stories == null) stories = new ArrayList<>();
        stories.add(0, story);
        getAdapter().insert(story, 0);
        // After the insert the list has at least one item, so the header is added on the first
        // story.
        if (stories.size() > 0) {
            if (!headerAdded) {
                addStoryHeader();
                headerAdded = true;
            }
        }
    }


    /**
     * Downloads the picture to local storage.
     */

    public void requestDownload(){
        // Locked pictures and offline use do nothing; the loading indicator shows until the limit
        // check answers.
        if(!pic.getLocked()&&checkNetWork()) {
            ((PicDetailActivity) getView()).showLoading(true);
            TuringPicModel.checkMonthlyDownloadLimit().subscribe(new Subscriber() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    showErrToast(R.string.toast_fail_operation);
                    ((PicDetailActivity) getView()).showLoading(false);
                }

                @Override
                public void onNext(Object t) {
                    onLimitChecked((Boolean)t);
                }
                public void onLimitChecked(Boolean result) {
                    // true allows the download; false shows a dialog telling the user it is
                    // denied.
                    if (result) {
                        //展示警告
                        if (!CUtils.getPreferences().getBoolean("isWarned",false)&&pic.getCopyrightType()==303) {
                            ((PicDetailActivity) getView()).showLoading(false);
                            new MaterialDialog.Builder((Context)getView())
                                    .iconRes(R.mipmap.ic_launcher).limitIconToDefaultSize()
                                    .title(R.string.dialog_title_copyright_warn)
                                    .positiveText(R.string.dialog_positive_know)
                                    .content(R.string.dialog_copyright_warn_content)
                                    .checkBoxPromptRes(R.string.dialog_not_show_again, false, null)
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            // The opt-out is saved only when the checkbox is ticked.
                                            // The download runs either way.
                                            if (dialog.isPromptCheckBoxChecked()) {
                                                // Stored in preferences, so later downloads skip the
                                                // warning.
                                                CUtils.getPreferences().edit().putBoolean("isWarned", true).apply();
                                            }
                                            doDownload();
                                        }
                                    }).show();
                        } else {
                            // No warning is needed, so the download starts and the loading
                            // indicator stays on until it ends.
                            doDownload();
                        }
                    } else {
                        ((PicDetailActivity) getView()).showLoading(false);
                        new MaterialDialog.Builder((Context)getView())
                                .iconRes(R.mipmap.ic_launcher).limitIconToDefaultSize()
                                .title(R.string.dialog_title_copyright_warn)
                                .positiveText(R.string.dialog_positive_ok)
                                .content(R.string.dialog_download_deny).show();
                    }

                }
            });

        }
    }

    private void doDownload(){
        // The file is named after the picture's object id in DOWNLOAD_PATH, the same name
        // FileCallBack writes below.
        File f = new File(Constant.DOWNLOAD_PATH+"/"+ pic.getObjectId() +".jpg");
        // An existing file ends the download with an info toast, so a picture is saved once per
        // name.
        if (f.exists()){
            ((PicDetailActivity) getView()).showLoading(false);
            showInfoToast(R.string.toast_file_exist);
        }
        else {
            showInfoToast(R.string.toast_info_download);
            // Sized in a local copy, so a retry starts again from the URL as it was set.
            String downloadUrl = this.downloadUrl;

            //如果是专题直接下载刚才自定义的质量
            if(pic.getQuality().equals(10)){
            }
            //如果不是专题，则根据用户设置选择下载的质量
            else{
                // Example: with "standard" on a screen 2560 wide, above 1920, the URL is sized to
                // 1440 or gets "-large"; on a screen 1080 wide it is sized to 1080 or gets
                // "-medium". "original", and any value not listed, leaves the URL unchanged.
                String quality = SettingsOptionManager.getInstance((Context) getView()).getDownloadQuality();
                switch (quality) {
                    case "standard":
                        CUtils.logInfo("自动下载");
                        if (CUtils.getScreenWidth() > 1920) {
                            if (resizeUrl) downloadUrl = Utils.resizeImageUrl(downloadUrl, "1440");
                            else downloadUrl = downloadUrl + "-large";
                        } else {
                            if (resizeUrl) downloadUrl = Utils.resizeImageUrl(downloadUrl, "1080");
                            else downloadUrl = downloadUrl + "-medium";
                        }
                        break;
                    case "high":
                        CUtils.logInfo("1K下载");
                        if (resizeUrl) downloadUrl = Utils.resizeImageUrl(downloadUrl, "1080");
                        else downloadUrl = downloadUrl + "-medium";
                        break;
                    case "top":
                        CUtils.logInfo("2K下载");
                        if (resizeUrl) downloadUrl = Utils.resizeImageUrl(downloadUrl, "1440");
                        else downloadUrl = downloadUrl + "-large";
                        break;
                    case "original":
                        break;
                }
            }
            // The success callback records the sized URL.
            final String sizedUrl = downloadUrl;
            // Saves the response into DOWNLOAD_PATH under the object id, and the callbacks report
            // to the view.
            OkHttpUtils.get().url(sizedUrl).build()
                    .execute(new FileCallBack(Constant.DOWNLOAD_PATH, pic.getObjectId() + ".jpg") {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            CUtils.logInfo("下载错误 + " + e.getMessage());
                            ((PicDetailActivity)getView()).showDownloadResult(false, null);
                            ((PicDetailActivity)getView()).showLoading(false);
                        }

                        @Override
                        public void onResponse(File response, int id) {
                            ((PicDetailActivity) getView()).showLoading(false);
                            ((PicDetailActivity) getView()).sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                    Uri.fromFile(response)));
                            CUtils.logInfo("" + response.getAbsolutePath());
                            ((PicDetailActivity) getView()).showDownloadResult(true, response);
                            // In the record, fileName holds the sized URL, savePath the file and
                            // url the picture's object id; it is written only after a successful
                            // save.
                            DBDownload bean = new DBDownload();
                            bean.setFileName(sizedUrl);
                            bean.setSavePath(response.getAbsolutePath());
                            bean.setUrl(pic.getObjectId());
                            SqlModel.insertDownload((Context) getView(), bean);
                        }

                    });

            // Both counters are sent right after the request is queued, without waiting for the
            // file.
            TuringPicModel.incrementPicCount(pic.getObjectId(),"downloadCount").subscribe();
            TuringPicModel.recordPicDownload(pic.getObjectId()).subscribe();
        }
    }


    public boolean isCopyrighted() {
        return pic.getCopyrightType() == 303;
    }

    public void openAlbumEdit() {
        ((PicDetailActivity) getView()).setLoadingAlbum(false);
        // Request code 382 tags the result of the album editor.
        startActivityForResult(AlbumEditActivity.class,382);
    }

    public void openUser() {
       startActivityWithData(pic.getPublishUser(),UserActivity.class);
    }

    /**
     * Each subscription is cancelled only if it exists and is still active; like, collect and
     * album requests started by the toggles and dialogs are not tracked.
     */
    public void unsubscribeAll() {
        if(listSubscription!=null&&!listSubscription.isUnsubscribed())listSubscription.unsubscribe();
        if(likeSubscription!=null&&!likeSubscription.isUnsubscribed())likeSubscription.unsubscribe();
        if(collectSubscription!=null&&!collectSubscription.isUnsubscribed()) collectSubscription.unsubscribe();
    }

    public void share() {
        TuringPic pic = getPic();
        String name=null;
        if (pic.getCopyrightType()==303){
            name=pic.getPublishUser().getUsername();
        }
        startActivityWithData(pic.getObjectId(),pic.getUrl(),null,name,null,1,ShareCardActivity.class);
    }

    public TUser getPublishUser(){
        return pic.getPublishUser();
    }

    public TuringPic getPic() {
        return pic;
    }

    public boolean isChanged() {
        return changed;
    }

    /**
     * Must be called before doDownload, which reads downloadUrl and resizeUrl.
     */
    public void setDownloadUrl(String downloadUrl,boolean resizeUrl) {
        this.downloadUrl = downloadUrl;
        this.resizeUrl=resizeUrl;
    }

    /**
     * Passing false makes the next showAlbumDialog fetch the albums again.
     */
    public void setAlbumsLoaded(boolean albumsLoaded) {
        this.albumsLoaded = albumsLoaded;
    }

    public void loadComments(){
        // Hot comments load only for pictures with at least 5 comments and when the setting is on.
        if(pic.getCommentCount()>=5&& SettingsOptionManager.getInstance(((PicDetailActivity) getView())).getShowHottestComment()) {
            // A cached result is shown again without fetching; comments is set whenever
            // commentsLoaded is true.
            if (commentsLoaded) {
                if (comments.length > 0)
                    ((PicDetailActivity) getView()).setHottestComments(comments);
            } else {
                CommentModel.fetchHotComments(pic.getObjectId()).subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Object t) {
                        showComments((List<UserComment>)t);
                    }

                    public void showComments(List<UserComment> list) {
                        // An empty result leaves commentsLoaded false, so the next call fetches
                        // again; fetch errors are ignored in the same way.
                        if (list.size() > 0) {
                            comments = new String[list.size()];
                            commentsLoaded = true;
                            for (int i = 0; i < list.size(); i++) {
                                comments[i] = list.get(i).getContent();
                            }
                            ((PicDetailActivity) getView()).setHottestComments(comments);
                        }
                    }

                });
            }
        }
    }

}
