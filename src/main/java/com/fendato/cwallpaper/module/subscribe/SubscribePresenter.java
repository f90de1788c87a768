/*
 * Loads the subscription feed for SubscribeFragment and handles taps on its cards. onRefresh
 * fetches the first page and replaces both newsList and the adapter contents. onLoadMore fetches
 * the page after the last item's id and appends it to both, so newsList positions match adapter
 * positions. onItemClick uses those positions to open story or picture detail screens, and it
 * records the picture position so the card can be redrawn when the fragment reports a successful
 * return. The latest request is kept in subscription so cancelRequest can reach it.
 */
package com.fendato.cwallpaper.module.subscribe;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.app.base.list.ListFragment;
import com.fendato.cwallpaper.app.base.list.ListFragmentPresenter;
import com.fendato.cwallpaper.model.SubNewsModel;
import com.fendato.cwallpaper.model.bean.SubNews;
import com.fendato.cwallpaper.module.detail.PicDetailActivity;
import com.fendato.cwallpaper.module.story.StoryDetailActivity;
import com.fendato.cwallpaper.utils.CUtils;
import com.fendato.cwallpaper.widget.EasyRecyclerView.adapter.RecyclerArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;

public class SubscribePresenter extends ListFragmentPresenter implements RecyclerArrayAdapter.OnItemClickListener {

    /**
     * Holds only the most recent request; each new refresh or load-more overwrites it.
     */
    private Subscription subscription;
    //储存用户所有订阅资讯
    private List<SubNews> newsList;

    /**
     * -1 means no picture has been opened yet; openPicDetail sets it, and it is also restored from
     * saved state.
     */
    private int selectedPosition = -1;

    @Override
    protected void onCreate(@NonNull Object view, Bundle savedState) {
        // Both lifecycle hooks route through typed helpers that call the base implementation
        // first.
        initFragment((SubscribeFragment) view, savedState);
    }

    @Override
    protected void onCreateView(@NonNull ListFragment view) {
        initView((SubscribeFragment) view);
    }

    @Override
    protected void onCreateView(@NonNull Object view) {
        initView((SubscribeFragment) view);
    }

    protected void initFragment(@NonNull SubscribeFragment view, Bundle savedState) {
        super.onCreate(view, savedState);
    }

    protected void initView(@NonNull SubscribeFragment view) {
        super.onCreateView(view);
        // Registers for taps and starts the first load as soon as the view exists.
        getAdapter().setOnItemClickListener(this);
        onRefresh();

    }

    @Override
    public void onItemClick(int position) {
        // Uses the same mapping as the fragment's getViewType: 4 is a picture, 2 is a story, and 3
        // is a story when it has a story book and a picture otherwise. Taps on other types do
        // nothing.
        switch (newsList.get(position).getOriginType()) {
            case 4://Pic
                openPicDetail(position);
                break;
            case 2://story
                startActivityWithData("list",
                        newsList.get(position).getStory(),
                        StoryDetailActivity.class);
                break;
            case 3://story Or Pic
                if (newsList.get(position).getStoryBook() != null)
                    startActivityWithData("list",
                            newsList.get(position).getStory(),
                            StoryDetailActivity.class);
                else
                    openPicDetail(position);
                break;
        }
    }

    private void openPicDetail(int position) {
        // Remembered so refreshSelectedItem and the saved state know which card to redraw.
        selectedPosition = position;
        Intent intent = new Intent(getView().getActivity(),
                PicDetailActivity.class);
        intent.putExtra("Turing_data", newsList.get(position).getPic());
        // Request code 432 is the one the fragment's onActivityResult checks for.
        getView().startActivityForResult(intent, 432);
        getView().getActivity().overridePendingTransition(R.anim.activity_in, 0);
    }

    @Override
    public void onRefresh() {
        // A null cursor asks for the first page.
        subscription = SubNewsModel
                .getSubNews(null)
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        CUtils.logInfo("SubscribePresenter" + e.getMessage() + e.getCause());

                        // Before any data has loaded, RefreshCheck handles the failure. With data
                        // shown, the refresh indicator is stopped.
                        if (newsList == null)
                            RefreshCheck();
                        else {
                            checkNetWork();
                            getView().getListView().setRefreshing(false);

                        }
                    }

                    @Override
                    public void onNext(Object newses) {
                        setNews((List<SubNews>) newses);
                    }


                    public void setNews(List<SubNews> newsList) {
                        // Copies the page so later appends don't change the list the model handed
                        // in; the adapter is cleared before refilling, so a refresh replaces items
                        // instead of duplicating them.
                        SubscribePresenter.this.newsList = new ArrayList<>(newsList);
                        getAdapter().clear();
                        getAdapter().addAll(newsList);
                    }
                });
    }

    @Override
    public void onLoadMore() {
        // With no items there is no cursor, so there is nothing to page from.
        if (newsList == null || newsList.size() == 0) {
            return;
        }
        // The last loaded item's subNewsId marks where the next page starts.
        subscription = SubNewsModel
                .getSubNews(newsList.get(newsList.size() - 1).getSubNewsId())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        CUtils.logInfo(e.getMessage() + e.toString());
                        // Pauses the adapter's load-more footer after a failure.
                        getAdapter().pauseMore();
                    }

                    @Override
                    public void onNext(Object newses) {
                        setNews((List<SubNews>) newses);
                    }

                    public void setNews(List<SubNews> newsList) {
                        // Appends to both lists in the same order to keep their positions aligned.
                        SubscribePresenter.this.newsList.addAll(newsList);
                        getAdapter().addAll(newsList);
                    }
                });
    }

    public void cancelRequest() {
        if (subscription != null && subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void refreshSelectedItem() {
        // Does nothing before any data has loaded, or when the stored position no longer fits the
        // list, for example position 5 with only 3 items.
        if (newsList == null || selectedPosition < 0 || selectedPosition >= newsList.size())
            return;
        getAdapter().notifyItemChanged(selectedPosition);
    }
}
