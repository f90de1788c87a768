/*
 * Loads story search results for SearchStoryFragment through SearchModel.searchStories and fills
 * the list adapter. The query is read from the hosting SearchActivity during view setup. The first
 * request starts only once the tab is visible, either right at setup or later through
 * refreshIfEmpty called by the fragment. onRefresh replaces the list, and onLoadMore pages on from
 * the id of the last story held. stories mirrors the adapter, so click positions index into it.
 * The latest request sits in subscription, which cancelRequest unsubscribes.
 */
package com.fendato.cwallpaper.module.search;

import android.support.annotation.NonNull;

import com.fendato.cwallpaper.app.base.list.ListFragment;
import com.fendato.cwallpaper.app.base.list.ListFragmentPresenter;
import com.fendato.cwallpaper.model.SearchModel;
import com.fendato.cwallpaper.model.bean.TuringStory;
import com.fendato.cwallpaper.module.story.StoryDetailActivity;
import com.fendato.cwallpaper.utils.CUtils;
import com.fendato.cwallpaper.widget.EasyRecyclerView.adapter.RecyclerArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;

public class SearchStoryPresenter extends ListFragmentPresenter implements RecyclerArrayAdapter.OnItemClickListener {

    /**
     * Latest search request; each refresh or load-more overwrites it.
     */
    private Subscription subscription;

    /**
     * Stories shown in the adapter, in the same order. It is null until the first successful
     * refresh and empty when that refresh found no matches.
     */
    private ArrayList<TuringStory> stories;

    private String query;

    @Override protected void onCreateView(@NonNull ListFragment fragment) {
        initFragmentView((SearchStoryFragment) fragment);
    }

    /**
     * Both overloads go to initFragmentView, whichever signature the base presenter calls.
     */
    @Override protected void onCreateView(@NonNull Object fragment) {
        initFragmentView((SearchStoryFragment) fragment);
    }

    protected void initFragmentView(@NonNull SearchStoryFragment fragment) {
        super.onCreateView(fragment);
        getAdapter().setOnItemClickListener(this);
        // Read before any refresh can run, because refreshIfEmpty may later start a request
        // relying only on this value.
        query = ((SearchActivity) fragment.getActivity()).getQueryText();
        // call onRefresh only when the tab displayed in the fore.
        if(((SearchStoryFragment) getView()).getUserVisibleHint()) onRefresh();
    }

    public void refreshIfEmpty() {
        // Null covers a tab that was never loaded, and size 0 covers a search that returned
        // nothing. With 0 stories, each time the tab becomes visible it asks again.
        if(stories == null || stories.size() <= 0) onRefresh();
    }

    @Override public void onRefresh() {
        // Cancelling first keeps an older, slower request from overwriting the newer results.
        cancelRequest();
        // A null cursor asks for the first page.
        subscription = SearchModel.searchStories(query, null)
                                  .subscribe(new Subscriber() {
                                      @Override public void onError(Throwable throwable) {
                                          CUtils.logInfo(throwable.getMessage());
                                          if (stories == null) {
                                              // nothing loaded yet, let the base class check the refresh state
                                              RefreshCheck();
                                          } else {
                                              // The refresh spinner stops, and the earlier
                                              // stories stay.
                                              checkNetWork();
                                              ((SearchStoryFragment) getView()).getListView().setRefreshing(false);
                                          }
                                      }
                                      public void showStories(List<TuringStory> storyList) {
                                          getAdapter().clear();
                                          // Copies the received list, so later appends in
                                          // onLoadMore grow this copy rather than the list the
                                          // model emitted.
                                          stories = new ArrayList<>(storyList);
                                          getAdapter().addAll(stories);
                                      }

                                      @Override public void onCompleted() {
                                      }

                                      @Override public void onNext(Object result) {
                                          List<TuringStory> storyList = (List<TuringStory>) result;
                                          showStories(storyList);
                                      }
                                  });
    }

    @Override public void onLoadMore() {
        // The cursor is the story id of the last story held. For example, with 10 stories it is
        // stories.get(9)'s id, and the next page continues after it.
        subscription = SearchModel.searchStories(query, stories.get(stories.size() - 1).getTuringStoryId())
                                  .subscribe(new Subscriber() {
                                      @Override public void onError(Throwable throwable) {
                                          CUtils.logInfo(throwable.getMessage());
                                          if (stories == null) {
                                              // nothing loaded yet, let the base class check the refresh state
                                              RefreshCheck();
                                          } else {
                                              CUtils.logInfo(throwable.getMessage() + throwable.toString());
                                              // The stories already loaded stay; only the
                                              // adapter's load-more is paused.
                                              getAdapter().pauseMore();
                                          }
                                      }

                                      public void showStories(List<TuringStory> storyList) {
                                          // Appended to both stories and the adapter so positions
                                          // stay aligned for onItemClick.
                                          stories.addAll(storyList);
                                          getAdapter().addAll(storyList);
                                      }

                                      @Override public void onCompleted() {
                                      }

                                      @Override public void onNext(Object result) {
                                          List<TuringStory> storyList = (List<TuringStory>) result;
                                          showStories(storyList);
                                      }
                                  });
    }

    @Override public void onItemClick(int position) {
        // Opens StoryDetailActivity with the clicked story passed under the key "list".
        startActivityWithData("list", stories.get(position), StoryDetailActivity.class);
    }

    public void cancelRequest() {
        // Does nothing when no request was started or the last one has already ended.
        if (subscription != null && !subscription.isUnsubscribed()) subscription.unsubscribe();
    }

}
