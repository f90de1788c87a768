/*
 * Presenter for MainActivity. It casts the generic view object back to that activity, opens other
 * screens with the current user, and pushes query results back through the activity's setters.
 * When the view is created, it starts the unread-message watch if a user is logged in and runs an
 * update check. Every Rx subscription goes into one CompositeSubscription, which
 * cancelSubscription clears when the activity stops.
 */
package com.fendato.cwallpaper.module.main;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import cn.bmob.v3.BmobUser;

import com.fendato.cwallpaper.app.base.BasePresenter;
import com.fendato.cwallpaper.model.MessageModel;
import com.fendato.cwallpaper.model.TUserModel;
import com.fendato.cwallpaper.model.bean.AppVersionInfo;
import com.fendato.cwallpaper.model.bean.TUser;
import com.fendato.cwallpaper.module.account.SubListActivity;
import com.fendato.cwallpaper.module.account.UserActivity;
import com.fendato.cwallpaper.module.account.UserListActivity;
import com.fendato.cwallpaper.module.login.LoginActivity;
import com.fendato.cwallpaper.module.search.SearchActivity;
import com.fendato.cwallpaper.utils.CUtils;
import com.fendato.cwallpaper.utils.UpdateAppUtils;
import com.fendato.cwallpaper.utils.Utils;
import com.fendato.cwallpaper.utils.ui.DialogUtils;

import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

public class MainPresenter extends BasePresenter {
    /**
     * clear() unsubscribes everything added so far but leaves the composite usable, so later add
     * calls still work after cancelSubscription.
     */
    private CompositeSubscription subscription = new CompositeSubscription();

    @Override
    protected void onCreate(@NonNull Object view, Bundle savedState) {
        // The cast requires this presenter to be attached only to MainActivity.
        handleCreate((MainActivity) view, savedState);
    }


    @Override
    protected void onCreateView(@NonNull Object view) {
        handleCreateView((MainActivity) view);
    }

    /**
     * Calls the base onCreate through super, because calling this class's onCreate would route
     * back into handleCreate.
     */
    protected void handleCreate(@NonNull MainActivity view, Bundle savedState) {
        super.onCreate(view, savedState);
    }

    /**
     * 打开个人信息界面
     */
    public void openProfile() {
        // A logged-out user is sent to login with request 134, which MainActivity.onActivityResult
        // handles by refreshing the header and the recommend page.
        if (Utils.isLoggedIn()) {
            startActivityWithData(BmobUser.getCurrentUser(TUser.class), UserActivity.class);
        } else {
            startActivityForResult(LoginActivity.class, 134);
        }
    }

    /**
     * 通过弹出对话框提示app有新版本可以更新
     */
    private void showUpdateDialog(AppVersionInfo info) {
        // The view is MainActivity, which is a Context, so it can host the dialog.
        DialogUtils.showUpdateDialog((Context) getView(), info, false);
    }

    /**
     * 检查更新
     */
    private void checkForUpdate() {
        UpdateAppUtils.checkUpdate(new UpdateAppUtils.UpdateCallback() {
            @Override
            public void onUpdateAvailable(AppVersionInfo info) {
                CUtils.log("有新版可以更新");
                showUpdateDialog(info);
            }

            @Override
            public void onLatestVersion() {
                CUtils.log("目前是最新版");
            }
        });
    }

    protected void handleCreateView(@NonNull MainActivity view) {
        // Runs the base step first. The unread-message watch then starts only for a logged-in
        // user, while the update check runs every time.
        super.onCreateView(view);

        if (Utils.isLoggedIn()) {
            subscribeUnreadMessages();
        }

        checkForUpdate();
    }

    /**
     * 打开关注者的列表
     */
    public void openUserList() {
        // Uses the current user without a login check. MainActivity makes the follower layout
        // visible only while logged in.
        startActivityWithData(BmobUser.getCurrentUser(TUser.class), UserListActivity.class);
    }

    /**
     * 打开订阅的列表
     */
    public void openSubList() {
        startActivityWithData(BmobUser.getCurrentUser(TUser.class), SubListActivity.class);
    }

    /**
     * 监听消息的变化状态
     */
    public void subscribeUnreadMessages() {
        // 开启订阅查询
        subscription.add(MessageModel.hasNewMessages().subscribe(
                new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Boolean hasNewMessage) {
                        ((MainActivity) getView()).setMessageIconVisible(hasNewMessage);
                    }
                }));

    }

    public void loadUserCounts() {
        // Both queries use the same object id and run independently. Each one updates only its own
        // counter, and a failure is just logged, leaving that counter's previous text.
        String userId = BmobUser.getCurrentUser(TUser.class).getObjectId();
        // 开启订阅查询
        subscription.add(TUserModel.countFollowers(userId).subscribe(
                new Subscriber<Integer>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        CUtils.log(e.getMessage());
                    }

                    @Override
                    public void onNext(Integer count) {
                        ((MainActivity) getView()).setFollowerCount(count);
                    }
                }));

        subscription.add(TUserModel.countSubscriptions(userId).subscribe(
                new Subscriber<Integer>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        CUtils.log(e.getMessage());
                    }

                    @Override
                    public void onNext(Integer count) {
                        ((MainActivity) getView()).setFollowCount(count);
                    }
                }));

    }

    /**
     * 取消订阅
     */
    public void cancelSubscription() {
        // Called from MainActivity.onStop. After this, only subscribeUnreadMessages or
        // loadUserCounts start new queries.
        subscription.clear();
    }

    /**
     * 打开搜索界面
     */
    public void openSearch() {
        startActivity(SearchActivity.class);
    }
}
