/*
 * Loads story books into a two-column grid and opens one when tapped. A refresh fetches the top 12
 * books and replaces everything shown, while load-more fetches the next page and appends it. The
 * books list mirrors the adapter's contents, so a clicked position opens that same book in
 * StoryBookDetailActivity.
 */
package com.fendato.cwallpaper.module.story;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;

import com.fendato.cwallpaper.app.base.list.ListActivity;
import com.fendato.cwallpaper.app.base.list.ListActivityPresenter;
import com.fendato.cwallpaper.model.StoryBookModel;
import com.fendato.cwallpaper.model.bean.StoryBook;
import com.fendato.cwallpaper.utils.CUtils;
import com.fendato.cwallpaper.utils.ui.GridSpacingItemDecoration;
import com.fendato.cwallpaper.widget.EasyRecyclerView.adapter.RecyclerArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class BookListPresenter extends ListActivityPresenter
    implements RecyclerArrayAdapter.OnItemClickListener {
  /**
   * Stays null until the first successful refresh; both the load-more guard and onError rely on
   * that.
   */
  private ArrayList<StoryBook> books;
  /**
   * Next page for load-more: set to 1 by each refresh and increased by one after each appended
   * page.
   */
  private int page;

  @Override protected void onCreate(@NonNull Object view, Bundle saveInstanceState) {
    initWithBundle((BookListActivity) view, saveInstanceState);
  }

  @Override protected void onCreateView(@NonNull ListActivity view) {
    setupList((BookListActivity) view);
  }

  @Override protected void onCreateView(@NonNull Object view) {
    setupList((BookListActivity) view);
  }

  protected void initWithBundle(@NonNull BookListActivity view, Bundle saveInstanceState) {
    super.onCreate(view, saveInstanceState);
  }

  protected void setupList(@NonNull BookListActivity view) {
    super.onCreateView(view);
    // Two columns, with matching 10dp spacing from the item decoration.
    final GridLayoutManager mManager = new GridLayoutManager((Context) getView(), 2);
    view.getListView().setLayoutManager(mManager);
    view.getListView()
        .addItemDecoration(new GridSpacingItemDecoration(2, CUtils.dpToPx(10.0F), true));
    view.getListView().setItemAnimator(new DefaultItemAnimator());
    getAdapter().setOnItemClickListener(this);
    // The first load starts as soon as the list is set up.
    onRefresh();
  }

  @Override public void onRefresh() {
    StoryBookModel.getTopStoryBooks(12).subscribe(new Subscriber() {
      @Override public void onNext(Object o) {
        replaceBooks((List<StoryBook>) o);
      }

      @Override public void onCompleted() {

      }

      @Override public void onError(Throwable throwable) {
        CUtils.logInfo(throwable.getMessage());
        // With nothing loaded yet, RefreshCheck handles the failure. Otherwise the spinner stops.
        if (books == null) {
          RefreshCheck();
        } else {
          checkNetWork();
          ((BookListActivity) getView()).getListView().setRefreshing(false);
        }
      }

      public void replaceBooks(List<StoryBook> books) {
        // A copy is kept so later appends do not change the list returned by the model.
        BookListPresenter.this.books = new ArrayList<>(books);
        getAdapter().clear();
        getAdapter().addAll(BookListPresenter.this.books);
        // For example, after a refresh the first load-more requests page 1 and then sets page to
        // 2.
        page = 1;
      }
    });
  }

  @Override public void onLoadMore() {
    // Load-more does nothing until a refresh has produced at least one book.
    if (books == null || books.size() == 0) {
      return;
    }

    StoryBookModel.getStoryBooksPage(page).subscribe(new Subscriber() {
      @Override public void onNext(Object o) {
        appendBooks((List<StoryBook>) o);
      }

      @Override public void onCompleted() {

      }

      @Override public void onError(Throwable throwable) {
        CUtils.logInfo(throwable.getMessage() + throwable.toString());
        // A failed page pauses the adapter's load-more, and page stays the same.
        getAdapter().pauseMore();
      }

      public void appendBooks(List<StoryBook> books) {
        // The same items go to both the list and the adapter so positions stay aligned for
        // onItemClick.
        BookListPresenter.this.books.addAll(books);
        getAdapter().addAll(books);
        page++;
      }
    });
  }

  @Override public void onItemClick(int position) {
    // position indexes books, which mirrors the adapter's order.
    startActivityWithData(books.get(position), StoryBookDetailActivity.class);
  }
}
