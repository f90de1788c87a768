/*
 * Loads, pages and opens the list of users that a given user follows, feeding the
 * RecyclerArrayAdapter of a SubUserFragment. The framework callbacks route into initFragment and
 * initView. initView resolves the target user, attaches the divider and click listener, and starts
 * the first refresh when the network check passes. onRefresh replaces both subs and the adapter
 * contents. onLoadMore appends to both, using the last loaded item as its cursor. Both call
 * cancelRequest first, so at most one request is live at a time.
 */
package com.fendato.cwallpaper.module.account;

import android.os.Bundle;
import android.support.annotation.NonNull;

import cn.bmob.v3.BmobUser;

import com.fendato.cwallpaper.app.base.list.ListFragment;
import com.fendato.cwallpaper.app.base.list.ListFragmentPresenter;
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

/**
 * 关注列表的用户页：列出 SubListActivity 传入的用户所关注的人，按关注时间倒序分页
 */
public class SubUserPresenter extends ListFragmentPresenter implements RecyclerArrayAdapter.OnItemClickListener {

    private List<UserSub> subs;
    private Subscription subscription;
    private TUser user;

    @Override
    protected void onCreate(@NonNull Object view, Bundle savedState) {
        // Every overload casts its argument to SubUserFragment, so this presenter works only with
        // that fragment; any other view throws ClassCastException.
        initFragment((SubUserFragment) view, savedState);
    }

    @Override
    protected void onCreateView(@NonNull ListFragment view) {
        initView((SubUserFragment) view);
    }

    @Override
    protected void onCreateView(@NonNull Object view) {
        initView((SubUserFragment) view);
    }

    protected void initFragment(@NonNull SubUserFragment view, Bundle savedState) {
        super.onCreate(view, savedState);
    }

    protected void initView(@NonNull SubUserFragment view) {
        super.onCreateView(view);
        // 用户来自 SubListActivity 的 Turing_data，没有时为当前登录用户
        user = (TUser) view.getActivity().getIntent().getSerializableExtra(KEY_DATA);
        if (user == null) {
            user = BmobUser.getCurrentUser(TUser.class);
        }
        view.getListView().addItemDecoration(ListViewUtils.createInsetDivider());
        getAdapter().setOnItemClickListener(this);
        if (checkNetWork())
            onRefresh();
    }

    @Override
    public void onRefresh() {
        // Dropping a pending request first stops an older response from arriving after the newer
        // one and overwriting it.
        cancelRequest();
        subscription = TUserModel.getFollowingList(false, null, user.getObjectId())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        CUtils.logInfo(e.getMessage());
                        // With nothing loaded yet the error goes to RefreshCheck; with data
                        // already shown, the list is kept and only the refresh spinner is stopped.
                        if (subs == null)
                            RefreshCheck();
                        else {
                            checkNetWork();
                            ((SubUserFragment) getView()).getListView().setRefreshing(false);
                        }
                    }

                    @Override
                    public void onNext(Object o) {
                        showSubs((List<UserSub>) o);
                    }

                    public void showSubs(List<UserSub> list) {
                        // Copied, so later appends in onLoadMore change this presenter's list and
                        // not the list the model emitted.
                        subs = new ArrayList<>(list);
                        getAdapter().clear();
                        getAdapter().addAll(subs);
                    }
                });
    }

    @Override
    public void onLoadMore() {
        // Nothing loaded yet means there is no last item to page from, so no request is made.
        if (subs == null || subs.size() == 0)
            return;
        cancelRequest();
        // 以最后一条的关注时间为游标
        subscription = TUserModel.getFollowingList(true, subs.get(subs.size() - 1).getCreatedAt(), user.getObjectId())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        CUtils.logInfo(e.getMessage() + e.toString());
                        // Only the adapter's load-more state is paused; rows already shown stay in
                        // place.
                        getAdapter().pauseMore();
                    }

                    @Override
                    public void onNext(Object o) {
                        appendSubs((List<UserSub>) o);
                    }

                    public void appendSubs(List<UserSub> list) {
                        subs.addAll(list);
                        getAdapter().addAll(list);
                    }
                });
    }

    @Override
    public void onItemClick(int position) {
        // position indexes subs directly, which holds because in both onRefresh and onLoadMore
        // subs and the adapter are cleared and appended together.
        startActivityWithData(subs.get(position).getSubUser(), UserActivity.class);
    }

    public void cancelRequest() {
        if (subscription != null && !subscription.isUnsubscribed())
            subscription.unsubscribe();
    }
}
