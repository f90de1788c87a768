/*
 * Loads the users matching the search activity's query text into a list fragment, and opens a
 * user's profile when a row is tapped. The first page is requested when the view is created, but
 * only if the fragment is visible to the user. Later pages are fetched by passing the last loaded
 * user's id as a cursor. Refresh and load-more store their Subscription in the same field, so
 * cancelRequest only stops whichever request started last. The users list holds the same items in
 * the same order as the adapter, so click positions index straight into it.
 */
package com.fendato.cwallpaper.module.search;

import android.support.annotation.NonNull;

import com.fendato.cwallpaper.app.base.list.ListFragment;
import com.fendato.cwallpaper.app.base.list.ListFragmentPresenter;
import com.fendato.cwallpaper.model.SearchModel;
import com.fendato.cwallpaper.model.bean.TUser;
import com.fendato.cwallpaper.module.account.UserActivity;
import com.fendato.cwallpaper.utils.CUtils;
import com.fendato.cwallpaper.widget.EasyRecyclerView.adapter.RecyclerArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;

public class SearchUserPresenter extends ListFragmentPresenter implements RecyclerArrayAdapter.OnItemClickListener {
    /**
     * Read once in initView from the hosting SearchActivity, and used by both refresh and
     * load-more.
     */
    private String keyword;
    /**
     * Null until the first page arrives. The error handlers use that null to tell "nothing loaded
     * yet" apart from a failed later page.
     */
    private ArrayList<TUser> users;
    /**
     * Holds whichever request was started most recently. Starting a refresh or a load-more
     * overwrites the reference to the other one.
     */
    private Subscription subscription;

    /**
     * Delegates to initView; the cast throws ClassCastException if the fragment is not a
     * SearchUserFragment.
     */
    @Override
    protected void onCreateView(@NonNull ListFragment fragment) {
        initView((SearchUserFragment) fragment);
    }

    /**
     * Same delegation as the ListFragment overload, for callers that pass the fragment as a plain
     * Object.
     */
    @Override
    protected void onCreateView(@NonNull Object fragment) {
        initView((SearchUserFragment) fragment);

    }

    /**
     * Calls the base onCreateView before using getAdapter and getView. When the fragment is not
     * visible to the user, no request is made here and loading waits for refreshIfEmpty.
     */
    protected void initView(@NonNull SearchUserFragment fragment) {
        super.onCreateView(fragment);
        getAdapter().setOnItemClickListener(this);
        keyword = ((SearchActivity) fragment.getActivity()).getQueryText();
        if (((SearchUserFragment) getView()).getUserVisibleHint()) {
            onRefresh();
        }
    }

    /**
     * Reloads when nothing has been loaded or the last result was empty, so calling it again
     * retries an empty search.
     */
    public void refreshIfEmpty() {
        if (users == null || users.size() <= 0) {
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        // A null cursor asks for the first page.
        subscription = SearchModel.searchUsers(keyword, null)
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        CUtils.logInfo(e.getMessage());
                        // A null list means no page has loaded yet, so RefreshCheck() handles the
                        // empty screen. Otherwise the spinner is stopped.
                        if (users == null) {
                            RefreshCheck();
                        } else {
                            checkNetWork();
                            ((SearchUserFragment) getView()).getListView().setRefreshing(false);

                        }
                    }

                    @Override
                    public void onNext(Object objects) {
                        setUsers((List<TUser>) objects);
                    }

                    // Replaces both the copy and the adapter contents, so a refresh discards every
                    // page loaded before it.
                    public void setUsers(List<TUser> list) {
                        users = new ArrayList<>(list);
                        getAdapter().clear();
                        getAdapter().addAll(users);
                    }
                });
    }

    @Override
    public void onLoadMore() {
        // The last user's id is the cursor. This requires at least one loaded user, because
        // users.get(size - 1) runs before any request is made.
        subscription = SearchModel.searchUsers(keyword, users.get(users.size() - 1).getUserId())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        CUtils.logInfo(e.getMessage());
                        // When rows are already shown, pauseMore keeps them on screen instead of
                        // going to the empty state.
                        if (users == null) {
                            RefreshCheck();
                        } else {
                            CUtils.logInfo(e.getMessage() + e.toString());

                            getAdapter().pauseMore();
                        }
                    }

                    @Override
                    public void onNext(Object objects) {
                        appendUsers((List<TUser>) objects);
                    }

                    // Both lists get the same items in the same order, which keeps adapter
                    // positions valid as indexes into users.
                    public void appendUsers(List<TUser> list) {
                        users.addAll(list);
                        getAdapter().addAll(list);
                    }
                });
    }

    @Override
    public void onItemClick(int position) {
        // The position comes from the adapter, and it matches users because setUsers and
        // appendUsers fill both lists together.
        startActivityWithData(users.get(position), UserActivity.class);
    }

    /**
     * The isUnsubscribed check makes repeated calls harmless.
     */
    public void cancelRequest() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
