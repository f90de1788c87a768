/*
 * Loads the current user's story books into a two-column grid for StoryBookFragment. A refresh
 * gets the first page through getMyStoryBooks, and load-more gets later pages by the current
 * user's id through getStoryBooksByUserPage. books holds everything shown, in adapter order, so a
 * click position indexes straight into it. A click opens StoryBookDetailActivity with request code
 * 382, so the fragment can reload when that screen reports a change.
 */
package com.fendato.cwallpaper.module.story;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;

import cn.bmob.v3.BmobUser;

import com.fendato.cwallpaper.app.base.list.ListFragment;
import com.fendato.cwallpaper.app.base.list.ListFragmentPresenter;
import com.fendato.cwallpaper.model.StoryBookModel;
import com.fendato.cwallpaper.model.bean.StoryBook;
import com.fendato.cwallpaper.model.bean.TUser;
import com.fendato.cwallpaper.utils.CUtils;
import com.fendato.cwallpaper.utils.ui.GridSpacingItemDecoration;
import com.fendato.cwallpaper.widget.EasyRecyclerView.adapter.RecyclerArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class StoryBookPresenter extends ListFragmentPresenter implements RecyclerArrayAdapter.OnItemClickListener  {

    /**
     * Null until the first successful load. The refresh error branch uses this to choose between
     * the full refresh check and simply stopping the spinner.
     */
    private ArrayList<StoryBook> books;
    /**
     * Next page index for load-more. A refresh sets it to 1 and each append adds 1.
     */
    private int page;

    @Override
    protected void onCreate(@NonNull Object fragment, Bundle savedState){
        handleCreate((StoryBookFragment) fragment,savedState);
    }
    @Override
    protected void onCreateView(@NonNull ListFragment fragment) {
        initView((StoryBookFragment) fragment);
    }

    @Override
    protected void onCreateView(@NonNull Object fragment) {
        initView((StoryBookFragment) fragment);
    }

    protected void handleCreate(@NonNull StoryBookFragment fragment, Bundle savedState) {
        super.onCreate(fragment,savedState);
    }

    protected void initView(@NonNull StoryBookFragment fragment) {
        super.onCreateView(fragment);
        // Two columns, with matching spacing of 10dp converted to pixels set between cells.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(fragment.getActivity(),2);
        fragment.getListView().setLayoutManager(gridLayoutManager);
        fragment.getListView().addItemDecoration(new GridSpacingItemDecoration(2, CUtils.dpToPx(10.0F), true));

        fragment.getListView().setItemAnimator(new DefaultItemAnimator());
        getAdapter().setOnItemClickListener(this);
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // The request is not kept as a subscription, so a new refresh does not cancel one that is
        // still pending.
        StoryBookModel.getMyStoryBooks().subscribe(new Subscriber() {
            public void onCompleted() {
            }

            public void onError(Throwable e) {
                CUtils.logInfo(e.getMessage());
                // If nothing has loaded yet, the full refresh check runs. Otherwise the current
                // grid stays and only the spinner stops.
                if (books == null) {
                    RefreshCheck();
                } else {
                    checkNetWork();
                    ((StoryBookFragment) getView()).getListView().setRefreshing(false);
                }
            }

            public void onNext(Object books) {
                handleStoryBooks((List<StoryBook>) books);
            }

            public void handleStoryBooks(List<StoryBook> books) {
                // The reply is copied so that later appends do not change the model's list.
                StoryBookPresenter.this.books = new ArrayList<>(books);
                getAdapter().clear();
                getAdapter().addAll(StoryBookPresenter.this.books);
                page = 1;
            }
        });
    }

    @Override
    public void onLoadMore() {

        // Needs a non-empty first load and a logged-in user, since getCurrentUser() is read
        // directly for its id.
        if(books!=null && books.size()!=0) {
            StoryBookModel.getStoryBooksByUserPage(BmobUser.getCurrentUser().getObjectId(), page).subscribe(new Subscriber() {
                public void onCompleted() {
                }

                public void onError(Throwable e) {
                    CUtils.logInfo(e.getMessage() + e.toString());
                    // On failure the grid is kept and load-more is paused. page is not advanced,
                    // so a retry asks for the same page.
                    getAdapter().pauseMore();
                }

                public void onNext(Object books) {
                    appendStoryBooks((List<StoryBook>) books);
                }

                public void appendStoryBooks(List<StoryBook> books) {
                    StoryBookPresenter.this.books.addAll(books);
                    getAdapter().addAll(books);
                    page++;
                }
            });
        }
    }

    @Override
    public void onItemClick(int position) {
        // These are the current user's own books, so the logged-in user is set as publisher before
        // the book is passed on under "Turing_data", the key that loadFromIntent in the detail
        // presenter also reads.
        books.get(position).setPublishUser(BmobUser.getCurrentUser(TUser.class));
        Intent intent = new Intent(((StoryBookFragment) getView()).getActivity(),StoryBookDetailActivity.class);
        intent.putExtra("Turing_data",books.get(position));
        ((StoryBookFragment) getView()).startActivityForResult(intent,382);
    }
}
