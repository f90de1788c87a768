/*
 * Fetches the user's followed story books through TUserModel and pages them into a two-column
 * grid. A refresh replaces the list and sets the page counter to 1. Each load-more appends one
 * page and increments the counter, but only after a refresh has produced items. The books field
 * keeps the same order as the adapter, so a tapped position opens that book's detail screen. The
 * latest request is kept in one subscription field so cancelRequest can stop it.
 */
package com.fendato.cwallpaper.module.account;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;

import com.fendato.cwallpaper.app.base.list.ListFragment;
import com.fendato.cwallpaper.app.base.list.ListFragmentPresenter;
import com.fendato.cwallpaper.model.TUserModel;
import com.fendato.cwallpaper.model.bean.StoryBook;
import com.fendato.cwallpaper.module.story.StoryBookDetailActivity;
import com.fendato.cwallpaper.utils.CUtils;
import com.fendato.cwallpaper.utils.ui.GridSpacingItemDecoration;
import com.fendato.cwallpaper.widget.EasyRecyclerView.adapter.RecyclerArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;

public class SubBookPresenter extends ListFragmentPresenter implements RecyclerArrayAdapter.OnItemClickListener  {
    //存储关注的故事集
    private ArrayList<StoryBook> books;
    /**
     * The page to ask for next: a refresh loads page 0, then load-more asks for 1, 2, 3 as each
     * append succeeds.
     */
    private int pageIndex;
    private Subscription subscription;
    @Override
    protected void onCreate(@NonNull Object view, Bundle savedState) {
        initFragment((SubBookFragment) view, savedState);
    }

    @Override
    protected void onCreateView(@NonNull ListFragment view) {
        initView((SubBookFragment)view);
    }

    @Override
    protected void onCreateView(@NonNull Object view) {
        initView((SubBookFragment)view);
    }

    protected void initFragment(@NonNull SubBookFragment view, Bundle savedState) {
        super.onCreate(view, savedState);
    }

    /**
     * After the base setup this sets a two-column grid layout manager and adds 10 dp spacing
     * between cells. The first refresh starts last, so items arrive into the grid that is already
     * configured.
     */
    protected void initView(@NonNull SubBookFragment view) {
        super.onCreateView(view);
        GridLayoutManager layoutManager = new GridLayoutManager(view.getActivity(), 2);
        view.getListView().setLayoutManager(layoutManager);

        view.getListView().addItemDecoration(new GridSpacingItemDecoration(
                2, CUtils.dpToPx(10.0F), true));//设置间距
        view.getListView().setItemAnimator(new DefaultItemAnimator());
        getAdapter().setOnItemClickListener(this);
        onRefresh();
    }


    @Override
    public void onRefresh() {
        subscription = TUserModel.getSubscribedBooks(false, 0).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                CUtils.logInfo(e.getMessage());
                // With no earlier successful load there is nothing to keep on screen, so the base
                // refresh check takes over; any books already shown stay.
                if (books == null) {
                    //没有预加载过
                    RefreshCheck();
                } else {
                    // The refresh spinner is stopped here whatever caused the error.
                    checkNetWork();
                    ((SubBookFragment) getView()).getListView().setRefreshing(false);
                }

            }

            @Override
            @SuppressWarnings("unchecked")
            public void onNext(Object arrayList) {
                replaceBooks((List<StoryBook>) arrayList);
            }
            
            public void replaceBooks(List<StoryBook> arrayList) {
                // A fresh copy is made because load-more later appends to this list, and it should
                // not alter the list the model emitted.
                books = new ArrayList<>(arrayList);
                getAdapter().clear();
                getAdapter().addAll(books);
                pageIndex = 1;
            }
        });
    }

    @Override
    public void onLoadMore() {
        // If there is no first page, or the first page is empty, there is nothing to continue
        // from, so no request is sent.
        if(books != null && books.size() != 0) {
            subscription = TUserModel.getSubscribedBooks(true, pageIndex).subscribe(new Subscriber() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    CUtils.logInfo(e.getMessage() + e.toString());
                    // The counter stays where it is on failure, so a later load-more requests the
                    // same page again.
                    getAdapter().pauseMore();
                }

                @Override
                @SuppressWarnings("unchecked")
                public void onNext(Object object) {
                    appendBooks((List<StoryBook>) object);
                }

                public void appendBooks(List<StoryBook> newBooks) {
                    // The page is added to both books and the adapter so click positions stay
                    // aligned; the counter advances only once the page has arrived.
                    books.addAll(newBooks);
                    getAdapter().addAll(newBooks);
                    pageIndex++;
                }
            });
        }
    }


    @Override
    public void onItemClick(int position) {
        // The position maps straight into books, because books lists the same items in the same
        // order as the adapter.
        startActivityWithData(books.get(position), StoryBookDetailActivity.class);
    }

    public void cancelRequest() {
        // There is no subscription before the first load, and a completed one is already
        // unsubscribed, so only a live request is cancelled.
        if (subscription != null) {
            if (!subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
        }
    }
}
