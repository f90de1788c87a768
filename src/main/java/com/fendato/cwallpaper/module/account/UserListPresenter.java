/*
 * Drives the follower list for the user passed in the launching intent. initView adds row
 * dividers, registers the click listener, reads the user and sets the title, then loads the first
 * page when the network check passes. onRefresh replaces subs and the adapter rows, and onLoadMore
 * appends the page after the last follower's creation time. Tapping a row opens that follower's
 * profile.
 */
package com.fendato.cwallpaper.module.account;

import android.support.annotation.NonNull;

import com.fendato.cwallpaper.app.base.list.ListActivity;
import com.fendato.cwallpaper.app.base.list.ListActivityPresenter;
import com.fendato.cwallpaper.model.TUserModel;
import com.fendato.cwallpaper.model.bean.TUser;
import com.fendato.cwallpaper.model.bean.UserSub;
import com.fendato.cwallpaper.utils.CUtils;
import com.fendato.cwallpaper.utils.ui.ListViewUtils;
import com.fendato.cwallpaper.widget.EasyRecyclerView.adapter.RecyclerArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;

public class UserListPresenter extends ListActivityPresenter implements RecyclerArrayAdapter.OnItemClickListener {

    private Subscription subscription;
    /**
     * Parallels the adapter rows; it stays null until the first success, which lets onError tell a
     * failed first load from a failed refresh.
     */
    private List<UserSub> subs;
    private TUser user;

    @Override
    protected void onCreateView(@NonNull ListActivity view) {
        initView((UserListActivity) view);
    }

    @Override
    protected void onCreateView(@NonNull Object view) {
        initView((UserListActivity) view);
    }

    protected void initView(@NonNull UserListActivity view){
        super.onCreateView(view);
        ((UserListActivity) getView()).getListView().addItemDecoration(ListViewUtils.createInsetDivider());
        getAdapter().setOnItemClickListener(this);
        // user is set only when the intent carries data, and onRefresh and onLoadMore both read
        // user.getObjectId().
        if (getBmobDataFromIntent() != null) {
            user = (TUser) getBmobDataFromIntent();
            view.setToolbarTitle(user.getUsername());
        }
        // The first load starts only when checkNetWork returns true.
        if (checkNetWork())
            onRefresh();
    }

    @Override
    public void onRefresh() {
        // false with a null cursor asks for the first page.
        subscription = TUserModel.getFollowerList(false, null, user.getObjectId())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        CUtils.logInfo(e.getMessage());
                        // With nothing loaded yet, RefreshCheck handles the failure; otherwise the
                        // refresh indicator is stopped.
                        if (subs == null)
                            RefreshCheck();
                        else {
                            checkNetWork();
                            ((UserListActivity) getView()).getListView().setRefreshing(false);
                        }
                    }

                    @Override
                    public void onNext(Object o) {
                        handleSubs((List<UserSub>) o);
                    }

                    public void handleSubs(List<UserSub> list) {
                        // A copy is kept so that later appends never touch the list that the model
                        // emitted.
                        subs = new ArrayList<>(list);
                        getAdapter().clear();
                        getAdapter().addAll(subs);
                    }
                });
    }

    @Override
    public void onLoadMore() {
        if (subs == null || subs.size() == 0)
            return;
        // true plus the last follower's creation time pages forward: with 15 loaded,
        // subs.get(14).getCreatedAt() is the cursor.
        subscription = TUserModel.getFollowerList(true, subs.get(subs.size() - 1).getCreatedAt(), user.getObjectId())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        CUtils.logInfo(e.getMessage() + e.toString());
                        // Pausing load-more stops automatic retries after a failed page.
                        getAdapter().pauseMore();
                    }

                    @Override
                    public void onNext(Object o) {
                        handleMoreSubs((List<UserSub>) o);
                    }

                    public void handleMoreSubs(List<UserSub> list) {
                        subs.addAll(list);
                        getAdapter().addAll(list);
                    }
                });
    }

    @Override
    public void onItemClick(int position) {
        // Opens the profile of the follower held in the UserSub, found by the same position in
        // subs as in the adapter.
        startActivityWithData(subs.get(position).getUser(), UserActivity.class);
    }

}
