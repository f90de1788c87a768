/*
 * Drives the story detail screen. It takes a story from the launching intent, or fetches it by
 * objectId when only an id came in. It then pushes the story's title, content, counts, publisher
 * and time to StoryDetailActivity and looks up the signed-in user's collect, like and follow
 * states. The collect, like and follow toggles update the screen first and roll it back when the
 * server reports failure, and they write the local SQL cache only on success. The counts and state
 * flags are the presenter's own copies of the story's values and go back into the story after each
 * successful toggle. Network calls share one subscription field, and moving to pictures, comments,
 * the publisher, the book, sharing and editing goes through the intent data helpers.
 */
package com.fendato.cwallpaper.module.story;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.bmob.v3.BmobUser;

import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.app.base.BasePresenter;
import com.fendato.cwallpaper.model.ReportRecordModel;
import com.fendato.cwallpaper.model.SqlModel;
import com.fendato.cwallpaper.model.StoryBookModel;
import com.fendato.cwallpaper.model.TUserModel;
import com.fendato.cwallpaper.model.TuringStoryModel;
import com.fendato.cwallpaper.model.bean.StoryBook;
import com.fendato.cwallpaper.model.bean.TUser;
import com.fendato.cwallpaper.model.bean.TuringStory;
import com.fendato.cwallpaper.module.account.UserActivity;
import com.fendato.cwallpaper.module.comment.CommentsActivity;
import com.fendato.cwallpaper.module.common.ShareCardActivity;
import com.fendato.cwallpaper.module.detail.PicDetailActivity;
import com.fendato.cwallpaper.utils.CUtils;
import com.fendato.cwallpaper.utils.Utils;
import com.fendato.cwallpaper.widget.Toasty;

import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;

public class StoryDetailPresenter extends BasePresenter{

    /**
     * The story on screen. It is null until the intent supplies it or loadStoryById delivers it,
     * and every public action method reads it directly, so those methods expect a loaded story.
     */
    private TuringStory story;
    /**
     * The three counts are seeded from the story in bindStoryInfo and move by one on each
     * optimistic toggle. These fields, not the story's own values, are what showCounts receives.
     */
    private int collectCount;
    private int likesCount;
    private int commentCount;
    /**
     * The current user's states stay false when nobody is logged in. The SQL lookups in
     * loadUserStates set them, and they flip only after the server confirms a toggle.
     */
    private boolean collected;
    private boolean liked;
    private boolean following;
    /**
     * Holds the last started request. loadStoryBook, deleteStory, the toggles and reportStory each
     * overwrite it, so it refers only to the most recent one.
     */
    private Subscription subscription;
    /**
     * True while a collect or like request is in flight. Both toggles check and share it, so a
     * second tap on either one is ignored until the first result arrives.
     */
    private boolean requestPending;

    @Override
    protected void onCreateView(@NonNull Object view) {
        // The framework hands over the view as Object and it is cast here, so this presenter only
        // works with StoryDetailActivity.
        initView((StoryDetailActivity)view);
    }

    protected void initView(@NonNull StoryDetailActivity view){
        // The base class attaches the view first, because getView() and getBmobDataFromIntent()
        // below depend on it.
        super.onCreateView(view);
        // This is null when the caller passed only an objectId instead of the story object, and
        // that case falls through to loadStoryById.
        story = (TuringStory) getBmobDataFromIntent();
        if (story !=null){
            bindStoryInfo();
            loadUserStates();
            if (story.getBook() !=null){
               // With from type 0 the book is fetched again by its objectId. For any other type
               // the book already attached to the story is shown as it is.
               if (getFromType()==0) {
                   loadStoryBook();
               }else {
                   ((StoryDetailActivity) getView()).showBookInfo(story.getBook());
               }
           }
        }else{
            // Only an id was passed, so the whole story is fetched first and the same binding
            // steps run once it arrives.
            loadStoryById();
        }
    }

    private void loadStoryById() {
        //按 Intent 里的 objectId 加载故事
        if (!TextUtils.isEmpty(getIdFromIntent())){
            // onNext receives one TuringStory, and a null result shows the load-error toast. A
            // failed request is logged and then handed to checkNetWork.
            TuringStoryModel.getStory(getIdFromIntent()).subscribe(new Subscriber() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    CUtils.logInfo("TuringStoryModel.getStoryById ："+ e.getMessage());
                    checkNetWork();
                }

                @Override
                public void onNext(Object o) {
                    bindLoadedStory((TuringStory) o);
                }

                /**
                 * 绑定获取到的故事
                 */
                public void bindLoadedStory(TuringStory storyByID){
                    if (storyByID !=null){
                        story =storyByID;
                        bindStoryInfo();
                        loadUserStates();
                        if (story.getBook() !=null){
                            // This path has no from-type check, so a story loaded by id always
                            // fetches its book again.
                            loadStoryBook();
                        }
                    }else{
                        showErrToast(R.string.dialog_load_error);
                    }
                }
            });
        }
    }

    private void loadStoryBook() {
        // Only the book's objectId is used. The fetched book replaces the reference on the story,
        // so openStoryBook later passes the full record.
        subscription = StoryBookModel.getStoryBook(story.getBook().getObjectId())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        checkNetWork();
                    }

                    @Override
                    public void onNext(Object o) {
                        bindLoadedBook((StoryBook) o);
                    }

                    public void bindLoadedBook(StoryBook bookByID) {
                        story.setBook(bookByID);
                        ((StoryDetailActivity) getView()).showBookInfo(bookByID);
                    }
                });
    }

    public TUser getPublisher() {
        return story.getPublishUser();
    }

    private void bindStoryInfo(){
        // The counts are copied into fields before display because the toggles change these fields
        // and write them back to the story only after the server confirms.
        collectCount =story.getCollectCount();
        likesCount = story.getLikesCount();
        commentCount =story.getCommentCount();
        ((StoryDetailActivity) getView()).showCounts(likesCount,commentCount,collectCount);
        ((StoryDetailActivity) getView()).showStoryContent(story.getContent());
        ((StoryDetailActivity) getView()).showPublisher(story.getPublishUser());
        ((StoryDetailActivity) getView()).showPublishTime(story.getCreatedAt());
        ((StoryDetailActivity) getView()).showStoryTitle(story.getTitle());
    }

    public void deleteStory() {
        cancelPendingRequest();
        subscription = TuringStoryModel.deleteStory(story.getObjectId())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A thrown error is handled like a false result, so it also reaches the
                        // network check and the failure toasts.
                        handleDeleteResult(false);
                    }

                    @Override
                    public void onNext(Object o) {
                        handleDeleteResult((Boolean) o);
                    }

                    public void handleDeleteResult(Boolean deleteResult) {
                        // On success the activity finishes with RESULT_OK so its caller can tell
                        // the story is gone. On failure the toast depends on whether the network
                        // is available.
                        if (deleteResult == true) {
                            showSuccessToast(R.string.toast_success_delete);
                            ((StoryDetailActivity) getView()).setResult(Activity.RESULT_OK);
                            ((StoryDetailActivity) getView()).finish();
                        } else if (!CUtils.isNetworkAvailable()) {
                            Toasty.error((Context) getView(), ((StoryDetailActivity) getView()).getString(R.string.hint_err_network)).show();
                        } else {
                            showErrToast(R.string.toast_fail_delete);
                        }
                    }
                });
    }

    private void loadUserStates() {
        // A guest sees all three states as off, and the fields keep their default false.
        if (!Utils.isLoggedIn()){
            ((StoryDetailActivity) getView()).showCollectState(false);
            ((StoryDetailActivity) getView()).showLikeState(false);
            ((StoryDetailActivity) getView()).showFollowState(false);
        }else {
            //加载收藏状态
            SqlModel.isStoryCollected((Context) getView(),story.getObjectId())
                    .subscribe(new Action1() {
                @Override
                public void call(Object o) {
                    applyCollected((Boolean) o);
                }

                public void applyCollected(Boolean collected) {
                    StoryDetailPresenter.this.collected = collected;
                    ((StoryDetailActivity) getView()).showCollectState(collected.booleanValue());
                }
            });
            //加载点赞状态
            SqlModel.isStoryLiked((Context) getView(),story.getObjectId())
                    .subscribe(new Action1() {
                        @Override
                        public void call(Object o) {
                            applyLiked((Boolean) o);
                        }

                        public void applyLiked(Boolean liked) {
                            StoryDetailPresenter.this.liked = liked;
                            ((StoryDetailActivity) getView()).showLikeState(liked.booleanValue());
                        }
                    });
            //加载关注状态
            SqlModel.isUserFollowed((Context) getView(),story.getPublishUser().getObjectId())
                    .subscribe(new Action1() {
                        @Override
                        public void call(Object o) {
                            applyFollowing((Boolean) o);
                        }

                        public void applyFollowing(Boolean following) {
                            StoryDetailPresenter.this.following = following;
                            ((StoryDetailActivity) getView()).showFollowState(following);
                        }
                    });
            }
    }


    public void toggleCollect(){
        // The guards run left to right: no network or no login stops the toggle, and a pending
        // collect or like request turns the tap into a no-op.
        if (checkNetWork() && Utils.checkLogin((Activity) getView()) && !requestPending){
            requestPending = true;
            ((StoryDetailActivity) getView()).showCollectState(collected? false:true);
            // For example, with collected false and collectCount 5, the screen shows collected
            // with 6. A failure later shows not collected and decrements back to 5.
            if (collected){
                ((StoryDetailActivity) getView()).showCounts(likesCount,commentCount,--collectCount);
            }else{
                ((StoryDetailActivity) getView()).showCounts(likesCount,commentCount,++collectCount);
            }
            cancelPendingRequest();
            // The collected value passed here is the state before the tap, which tells the model
            // which direction to go.
            subscription = TuringStoryModel.setCollect(story.getObjectId(),collected)
                    .subscribe(new Action1() {
                @Override
                public void call(Object o) {
                    applyCollectToggle((Boolean) o);
                }

                public void applyCollectToggle(Boolean success) {
                    // Success flips the flag, stores the already adjusted count on the story, and
                    // records the new state in the local SQL cache.
                    if (success) {
                        collected = !collected;
                        story.setCollectCount(collectCount);
                        SqlModel.setStoryCollect((Context) getView(), story.getObjectId(), collected);
                    } else {
                        ((StoryDetailActivity) getView()).showCollectState(collected);
                        // The rollback reads the unchanged flag. If the story was collected, the
                        // optimistic decrement is undone with an increment; otherwise the
                        // increment is undone with a decrement.
                        if (collected) {
                            ((StoryDetailActivity) getView()).showCounts(likesCount, commentCount, ++collectCount);
                        } else {
                            ((StoryDetailActivity) getView()).showCounts(likesCount, commentCount, --collectCount);
                        }
                    }
                    // This is cleared only in this callback, so both toggles stay blocked until a
                    // result arrives.
                    requestPending = false;
                }

            });
        }
    }

    public void toggleLike(){
        if (checkNetWork() && Utils.checkLogin((Activity) getView()) && !requestPending){
            requestPending = true;
            ((StoryDetailActivity) getView()).showLikeState(liked? false:true);
            // The title is sent only when liking, and an unlike passes the empty string.
            String title = "";
            // For example, with liked false and likesCount 3, the screen shows 4 and the title is
            // sent. On failure the count returns to 3.
            if (liked) {
                ((StoryDetailActivity) getView()).showCounts(--likesCount, commentCount, collectCount);
            } else {
                ((StoryDetailActivity) getView()).showCounts(++likesCount, commentCount, collectCount);
                title = story.getTitle();
            }
            cancelPendingRequest();
            // The liked value passed here is the state before the tap.
            subscription = TuringStoryModel.setLike(story.getObjectId(),liked,title)
                    .subscribe(new Action1() {
                        @Override
                        public void call(Object o) {
                            applyLikeToggle((Boolean) o);
                        }

                        public void applyLikeToggle(Boolean success) {
                            if (success) {
                                liked = !liked;
                                story.setLikesCount(likesCount);
                                SqlModel.setStoryLike((Context) getView(), story.getObjectId(), liked);
                            } else {
                                ((StoryDetailActivity) getView()).showLikeState(liked);

                                // This uses the same rollback as collect: the unchanged flag
                                // decides whether the optimistic change is undone by an increment
                                // or a decrement.
                                if (liked) {
                                    ((StoryDetailActivity) getView()).showCounts(++likesCount, commentCount, collectCount);
                                } else {
                                    ((StoryDetailActivity) getView()).showCounts(--likesCount, commentCount, collectCount);
                                }
                            }
                            requestPending = false;
                        }
                    });
        }

    }

    public void openPicDetail() {
        //只拿到故事绑定的壁纸的objectId，跳转到壁纸详情页再加载图片
        if (TextUtils.isEmpty(story.getTuringPic().getUrl())){
            startActivityWithData(story.getTuringPic().getObjectId(),PicDetailActivity.class);
        }else {
            //已经拿到故事绑定的壁纸的url
            startActivityWithData(story.getTuringPic(),PicDetailActivity.class);
        }
    }

    public void openComments() {
        startActivityWithData(story.getObjectId(),0,story.getTitle(),CommentsActivity.class);
    }

    public void openPublisher() {
        startActivityWithData(story.getPublishUser(),UserActivity.class);
    }

    public void toggleFollow() {
        ((StoryDetailActivity) getView()).showFollowState(!following);
        cancelPendingRequest();
        subscription = TUserModel.setFollow(story.getPublishUser().getObjectId(),following)
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        applyFollowToggle((Boolean) o);
                    }

                    public void applyFollowToggle(Boolean success) {
                        if(success) {
                            following =!following;
                            // On success the publisher's follower count and the current user's
                            // follow count both move by one in the same direction. For example,
                            // following a publisher with 10 followers makes 11.
                            if (following){
                                story.getPublishUser().setFollowerCount(story.getPublishUser().getFollowerCount()+1);
                                BmobUser.getCurrentUser(TUser.class).setFollowCount(BmobUser.getCurrentUser(TUser.class).getFollowCount()+1);
                            }else {
                                story.getPublishUser().setFollowerCount(story.getPublishUser().getFollowerCount()-1);
                                BmobUser.getCurrentUser(TUser.class).setFollowCount(BmobUser.getCurrentUser(TUser.class).getFollowCount()-1);
                            }
                            SqlModel.setUserFollow((Context) getView(),story.getPublishUser().getObjectId() ,following);
                        }else {
                            ((StoryDetailActivity) getView()).showFollowState(following);
                        }
                    }
                });
    }

    public void shareStory() {
        String author = null;
        if (story.getTuringPic().getCopyrightType() ==303)
            author = story.getTuringPic().getPublishUser().getUsername();
        startActivityWithData(story.getObjectId(),story.getTuringPic().getUrl(),story.getContent(),author,story.getPublishUser(),0, ShareCardActivity.class);
    }

    public void openStoryBook() {
        // The book gets the story's publisher before it is passed on, so the book screen receives
        // it with the book.
        story.getBook().setPublishUser(story.getPublishUser());
        startActivityWithData(story.getBook(),StoryBookDetailActivity.class);
    }

    public boolean isOwnStory() {
        // Returns true when the publisher's objectId matches the signed-in user.
        return Utils.isCurrentUser(story.getPublishUser().getObjectId());
    }


    public void cancelPendingRequest(){
        if (subscription !=null && subscription.isUnsubscribed())
            subscription.unsubscribe();
    }

    public void editStory() {
        // Opens the editor for a result with request code 852 and passes it the whole story.
        startActivityWithDataForResult(852,story,StoryWriteActivity.class);
    }

    public void reportStory(String reason) {
        cancelPendingRequest();
        // A thrown error is only logged. A false result shows the failure toast only when
        // checkNetWork passes.
        subscription=ReportRecordModel.submitReport(0,story.getObjectId(), reason)
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                    }
                    @Override
                    public void onError(Throwable e) {
                        CUtils.logInfo(e.getMessage());
                    }
                    @Override
                    public void onNext(Object o) {
                        handleReportResult((Boolean) o);
                    }
                    public void handleReportResult(Boolean success) {
                        if(success) {
                            showSuccessToast(R.string.toast_success_report);
                        }else if(checkNetWork()) {
                            showErrToast(R.string.toast_fail_report);
                        }
                    }
                });
    }

    public TuringStory getStory() {
        return story;
    }

}
