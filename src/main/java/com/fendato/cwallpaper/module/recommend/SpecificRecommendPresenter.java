/*
 * Shows published pictures in a three-column grid, pages back through older ones, and opens a
 * picture's detail screen when it is tapped. onRefresh replaces picList and the adapter contents
 * with the newest pictures. onLoadMore and loadPageBeforeFirst append older pictures, using the
 * last loaded picture's id as the cursor. picList, the adapter and the detail screen all share one
 * index order. On the first successful load a stored scroll position is read from preferences into
 * savedPosition, which loadPageBeforeFirst later uses to decide how many more pictures to fetch.
 */
package com.fendato.cwallpaper.module.recommend;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.app.base.list.ListFragment;
import com.fendato.cwallpaper.app.base.list.ListFragmentPresenter;
import com.fendato.cwallpaper.model.TuringPicModel;
import com.fendato.cwallpaper.model.bean.TuringPic;
import com.fendato.cwallpaper.module.detail.PicDetailActivity;
import com.fendato.cwallpaper.utils.CUtils;
import com.fendato.cwallpaper.widget.EasyRecyclerView.adapter.RecyclerArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;

public class SpecificRecommendPresenter extends ListFragmentPresenter implements RecyclerArrayAdapter.OnItemClickListener {

    /**
     * Stays null until the first refresh delivers, and both onError handlers test for that null to
     * tell whether anything has been shown yet. A refresh replaces it with a copy and paging
     * appends to it, so its indices always match the adapter's item order.
     */
    private ArrayList<TuringPic> picList;
    /**
     * Holds only the latest request from onRefresh or onLoadMore, and cancelRequest unsubscribes
     * just that one; the request started by loadPageBeforeFirst is not kept here.
     */
    private Subscription subscription;
    /**
     * -1 means no item has been opened; refreshSelectedItem ignores any value outside
     * 0..picList.size()-1.
     */
    private int selectedPosition = -1;
    /**
     * Updated only when the grid comes to rest, and read through getLastVisibleItem.
     */
    private int lastVisibleItem;
    /**
     * Filled by restoreSavedPosition and used by loadPageBeforeFirst as the target item count.
     */
    private int savedPosition;

    @Override
    protected void onCreate(@NonNull Object view, Bundle savedState) {
        // The cast requires the view to be a SpecificRecommendFragment; any other type throws
        // ClassCastException.
        initOnCreate((SpecificRecommendFragment) view,savedState);
    }

    @Override
    protected void onCreateView(@NonNull ListFragment view) {
        initView((SpecificRecommendFragment) view);
    }

    @Override
    protected void onCreateView(@NonNull Object view) {
        initView((SpecificRecommendFragment) view);
    }

    protected void initOnCreate(@NonNull SpecificRecommendFragment view,Bundle savedInstanceState) {

        super.onCreate(view,savedInstanceState);
    }

    /**
     * The base setup runs first, so the list view and adapter exist before the layout manager,
     * click listener and first refresh use them.
     */
    protected void initView(@NonNull SpecificRecommendFragment view) {
        super.onCreateView(view);

        view.getListView().setLayoutManager(new GridLayoutManager(view.getActivity(), 3));
        view.getListView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });
        // Registered before the first load, so items are clickable as soon as they appear.
        getAdapter().setOnItemClickListener(this);
        // Starts the first load as soon as the view is created, with no network check beforehand.
        onRefresh();
        // Remember the last visible item whenever scrolling stops
        view.getListView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if(newState==RecyclerView.SCROLL_STATE_IDLE){
                    RecyclerView.LayoutManager layoutManager =  recyclerView.getLayoutManager();
                    if(layoutManager instanceof GridLayoutManager){
                        // Yields RecyclerView.NO_POSITION (-1) when no item is visible.
                        lastVisibleItem = ((GridLayoutManager)layoutManager).findLastVisibleItemPosition();
                    }
                }
            }
        });

    }

    @Override
    public void onRefresh() {
        // Each call overwrites the stored subscription, so an earlier request can no longer be
        // cancelled through cancelRequest.
        subscription = TuringPicModel.getPublishedPics().subscribe(new Subscriber() {
            @Override
            public void onNext(Object o) {
                bindPics((List<TuringPic>) o);
            }

            @Override
            public void onCompleted() {

            }
            @Override
            public void onError(Throwable e) {
                CUtils.logInfo(e.getMessage());
                // If nothing has loaded yet, the failure goes to RefreshCheck. Otherwise the shown
                // list stays and only the spinner stops.
                if(picList==null)
                    RefreshCheck();
                else {
                    checkNetWork();
                    ((SpecificRecommendFragment)getView()).getListView().setRefreshing(false);
                }
            }

            void bindPics(List<TuringPic> list){
                // The stored position is restored only when nothing was shown before, which means
                // the first successful load or a load after an empty result.
                if(picList==null||picList.size()<=0){
                    restoreSavedPosition();
                }
                // The result is copied so that later appends change picList and not the list the
                // model delivered.
                picList = new ArrayList<>(list);
                getAdapter().clear();
                getAdapter().addAll(picList);
            }
        });
    }

    // Reads the stored scroll position once and clears it from the preferences
    private void restoreSavedPosition(){
        // Defaults to 0 when the key is absent. For example, a stored 35 is greater than 20, so
        // the fragment's resetPosition is called; a stored 12 is only kept in savedPosition.
        savedPosition = CUtils.getPreferences().getInt("lastVisiblePosition",0);
        if(savedPosition>20){
            ((SpecificRecommendFragment)getView()).resetPosition();
        }
        // Writing 0 back means the position is used once; a later first load reads 0 unless
        // something stores a new value.
        CUtils.getPreferences().edit().putInt("lastVisiblePosition",0).apply();
    }

    @Override
    public void onLoadMore() {
        // With no pictures loaded there is no last id to page from, so nothing is requested.
        if(picList==null||picList.size()==0) return;

        // The id of the last loaded picture is the cursor, so the next page continues after the
        // items already shown.
        subscription = TuringPicModel.getPublishedPicsBefore(picList.get(picList.size()-1).getPicId()).subscribe(new Subscriber() {
            @Override
            public void onNext(Object o) {
                bindPics((List<TuringPic>) o);
            }

            @Override
            public void onCompleted() {

            }
            @Override
            public void onError(Throwable e) {
                CUtils.logInfo(e.getMessage()+e.toString());
                // A failed page pauses the load-more footer, and the items already shown are kept.
                getAdapter().pauseMore();
            }

            void bindPics(List<TuringPic> list){
                // Appending to picList and the adapter in the same order keeps click positions
                // aligned with picList.
                picList.addAll(list);

                getAdapter().addAll(list);
            }
        });
    }

    @Override
    public void onItemClick(int position) {
        // Remembered so that refreshSelectedItem can redraw this item after the detail screen
        // returns.
        selectedPosition = position;
        Intent intent = new Intent(((SpecificRecommendFragment)getView()).getActivity(),PicDetailActivity.class);
        // The tapped picture travels under the key "Turing_data", and request code 432 identifies
        // the result in the fragment.
        intent.putExtra("Turing_data",picList.get(position));
        ((SpecificRecommendFragment)getView()).startActivityForResult(intent,432);
        ((SpecificRecommendFragment)getView()).getActivity().overridePendingTransition(R.anim.activity_in,0);
    }

    public void cancelRequest(){
        if(subscription!=null&&!subscription.isUnsubscribed())
            subscription.unsubscribe();
    }

    public void refreshSelectedItem(){
        if(picList!=null&&selectedPosition>=0&&selectedPosition<picList.size()){
            // The range check uses picList, while the adapter is notified one position further on;
            // for example, selectedPosition 4 redraws adapter item 5.
            getAdapter().notifyItemChanged(selectedPosition+1);
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public int getLastVisibleItem() {
        return lastVisibleItem;
    }

    // Loads the pics still missing up to the saved position and scrolls to the end
    public void loadPageBeforeFirst(){

        // Requests savedPosition minus the loaded count, starting after the last loaded id; for
        // example, a saved 45 with 30 loaded asks for 15. picList must be non-empty, errors are
        // ignored, and this subscription is not stored.
        TuringPicModel.getPublishedPicsLimited(savedPosition-picList.size(),picList.get(picList.size()-1).getPicId()).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {
            }
            @Override
            public void onError(Throwable e) {
            }
            @Override
            public void onNext(Object o) {
                    bindPics((List<TuringPic>)o);
            }
            void bindPics(List<TuringPic> list){
                picList.addAll(list);
                getAdapter().addAll(list);
                ((SpecificRecommendFragment)getView()).getListView().scrollToPosition(picList.size()-1);
            }
        });
    }

}
