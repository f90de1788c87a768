/*
 * Presents a user profile. It reads the TUser from the intent, passes the user and its background
 * to UserActivity, chooses owner or visitor actions, and loads follower and subscription counts.
 * For a logged-in visitor, the follow state comes from the local store. toggleFollow flips that
 * state through TUserModel and adjusts both the shown user's follower count and the current user's
 * follow count. The other methods open related screens or upload a new background from a temp
 * file. Requests share the single subscription field, and requesting blocks overlapping follow
 * toggles.
 */
package com.fendato.cwallpaper.module.account;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.bmob.v3.BmobUser;

import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.app.base.BasePresenter;
import com.fendato.cwallpaper.model.SqlModel;
import com.fendato.cwallpaper.model.TUserModel;
import com.fendato.cwallpaper.model.bean.TUser;
import com.fendato.cwallpaper.module.common.MaxFigureActivity;
import com.fendato.cwallpaper.utils.CUtils;
import com.fendato.cwallpaper.utils.ImageUtils;
import com.fendato.cwallpaper.utils.Utils;

import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;

public class UserPresenter extends BasePresenter {

    /**
     * The server-confirmed follow state of the current user toward the shown user.
     */
    private boolean followed;
    /**
     * Each request overwrites this field, so cancelSubscription stops only the latest one.
     */
    private Subscription subscription;
    private TUser user;
    /**
     * True while a follow toggle is in flight, so a second tap is ignored until the result
     * arrives.
     */
    private boolean requesting;

    @Override
    protected void onCreate(@NonNull Object view, Bundle saveState) {
        handleCreate((UserActivity) view, saveState);
    }

    @Override
    protected void onCreateView(@NonNull Object view) {
        initView((UserActivity) view);
    }

    protected void handleCreate(@NonNull UserActivity view, Bundle saveState) {
        super.onCreate(view, saveState);
    }

    protected void initView(@NonNull final UserActivity view){
        super.onCreateView(view);
        // The intent must carry the user, because every later method reads this field.
        user = (TUser) getBmobDataFromIntent();
        ((UserActivity) getView()).setUser(user);
        // The background is set only for a non-empty URL; otherwise the activity keeps its own.
        if (!TextUtils.isEmpty(user.getBackgroundUrl()))
            ((UserActivity) getView()).setBackground(user.getBackgroundUrl());

        // Owner actions need both a login and a matching object id, so a logged-out viewer always
        // gets visitor actions.
        if (Utils.isLoggedIn() && isCurrentUser()) ((UserActivity) getView()).showOwnerActions();
        else {
            view.showVisitorActions();
            if (Utils.isLoggedIn()) {
                // Cancels an earlier request before the follow-state lookup replaces it.
                cancelSubscription();
                subscription = SqlModel.isUserFollowed((Context) getView(), user.getObjectId())
                        .subscribe(new Action1() {
                            @Override
                            public void call(Object o) {
                                onFollowState((Boolean) o);
                            }

                            public void onFollowState(Boolean state) {
                                followed = state;
                                view.setFollowState(state);
                            }
                        });
            } else view.setFollowState(false);
        }

        // Counts load for owners and visitors alike.
        loadCounts();

    }


    public boolean isCurrentUser() {
        return Utils.isCurrentUser(user.getObjectId());
    }


    public void toggleFollow() {
        // Proceeds only when checkLogin passes and no toggle is pending.
        if (Utils.checkLogin((Activity) getView()) && !requesting) {
            requesting = true;
            ((UserActivity) getView()).setFollowState(!followed);
            // The current, not the new, follow state is sent.
            subscription = TUserModel.setFollow(user.getObjectId(), followed)
                    .subscribe(new Action1() {
                        @Override
                        public void call(Object o) {
                            onFollowToggled((Boolean) o);
                        }

                        public void onFollowToggled(Boolean success) {
                            if (success) {
                                // On success, following raises the shown user's follower count,
                                // for example 10 to 11, and the current user's follow count by
                                // one; unfollowing lowers both by one. The local record is then
                                // saved.
                                followed = !followed;
                                if (followed) {
                                    user.setFollowerCount(user.getFollowerCount() + 1);
                                    BmobUser.getCurrentUser(TUser.class).setFollowCount(BmobUser.getCurrentUser(TUser.class).getFollowCount() +
                                    1);
                                }
                                else {
                                    user.setFollowerCount(user.getFollowerCount() - 1);
                                    BmobUser.getCurrentUser(TUser.class).setFollowCount(BmobUser.getCurrentUser(TUser.class).getFollowCount() -
                                            1);
                                }
                                SqlModel.setUserFollow((Context) getView(), user.getObjectId(), followed);
                            }
                            else ((UserActivity) getView()).setFollowState(followed);
                            // requesting is cleared after either result, which lets the next tap
                            // through.
                            requesting = false;
                        }
                    });
        }
    }

    public void openPersonalInfoForResult() {
        // Request code 432 comes back with the result in the activity's onActivityResult.
        startActivityForResult(PersonalInfoActivity.class, 432);
    }

    public void openPersonalInfo(){
        // Passes only the object id, whereas openPersonalInfoForResult passes no data.
        startActivityWithData(user.getObjectId(), PersonalInfoActivity.class);
    }

    public void showFigure(){
        // With no avatar URL, a toast is shown instead of opening the full-size view.
        if (!TextUtils.isEmpty(user.getFigureUrl()))
            startActivityWithData(user.getFigureUrl(), MaxFigureActivity.class);
        else showInfoToast(R.string.toast_no_figure);
    }

    public void uploadBackground() {
        // Uploads the file at ImageUtils' temp path; onNext receives the new URL, and the temp
        // file is deleted after an error or a result.
        TUserModel.uploadBackground(ImageUtils.getTempFile().getPath())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        CUtils.logInfo("uploadBackgroundImage() " + e);
                        showErrToast(R.string.toast_fail_edit);
                        ImageUtils.deleteTempFile();
                    }

                    @Override
                    public void onNext(Object o) {
                        onUploaded((String) o);
                    }

                    public void onUploaded(String url) {
                        // An empty URL is treated as a failed edit.
                        if (!TextUtils.isEmpty(url)) {
                            ((UserActivity) getView()).setBackground(url);
                            ImageUtils.deleteTempFile();
                        }
                        else
                            showErrToast(R.string.toast_fail_edit);
                        ImageUtils.deleteTempFile();
                    }
                });
    }

    public void cancelSubscription() {
        if (subscription != null && !subscription.isUnsubscribed())
            subscription.unsubscribe();
    }

    public void loadCounts(){
        // Both count requests run at the same time, and subscription ends up holding the second.
        subscription = TUserModel.countFollowers(user.getObjectId())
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
                        onCount((Integer) o);
                    }

                    // Each count subscriber sends its number to its own view method.
                    public void onCount(Integer Integer) {
                        ((UserActivity) getView()).showFollowerCount(Integer);
                    }
                });
        subscription = TUserModel.countSubscriptions(user.getObjectId())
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
                        onCount((Integer) o);
                    }

                    public void onCount(Integer Integer) {
                        ((UserActivity) getView()).showSubscriptionCount(Integer);
                    }
                });
    }

    public void openUserList(){
        // Passes the whole user so the list screen can read both the object id and the username.
        startActivityWithData(user, UserListActivity.class);
    }

    public void openSubList(){
        startActivityWithData(user, SubListActivity.class);
    }

}
