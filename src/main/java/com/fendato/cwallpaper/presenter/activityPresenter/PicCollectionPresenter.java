/*
 * Runs the picture grid for one category. It reads classId from the intent, and if the network is
 * up and an id was sent, it requests page 0 for that class from ClassModel. That first page fills
 * the adapter and supplies the header image. Further pages load on demand using nextPage.
 * loadedPics mirrors the adapter's rows so that a tapped position can open MaxPicActivity on a
 * copy of the list.
 */
package com.fendato.cwallpaper.presenter.activityPresenter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fendato.cwallpaper.app.APP;
import com.fendato.cwallpaper.model.ClassModel;
import com.fendato.cwallpaper.model.bean.Pic;
import com.fendato.cwallpaper.presenter.BaseListActivityPresenter;
import com.fendato.cwallpaper.utils.CUtils;
import com.fendato.cwallpaper.view.BaseListActivity;
import com.fendato.cwallpaper.view.activity.MaxPicActivity;
import com.fendato.cwallpaper.view.activity.PicCollectionActivity;
import com.fendato.cwallpaper.app.base.list.ListActivity;
import com.fendato.cwallpaper.widget.EasyRecyclerView.adapter.RecyclerArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class PicCollectionPresenter extends BaseListActivityPresenter
        implements RecyclerArrayAdapter.OnItemClickListener {

    private GridLayoutManager layoutManager;
    private ArrayList<Pic> loadedPics;
    /**
     * -1 means the intent carried no class id, in which case no page is ever requested at startup.
     */
    private int classId = -1;
    /**
     * Page index for the next load-more request. It is set to 1 after a refresh and advanced after
     * each non-empty extra page.
     */
    private int nextPage = 0;

    /**
     * All three entry points lead to initPicCollection, which calls the parent's setupListView
     * directly; calling this override again would recurse.
     */
    @Override
    protected void setupListView(@NonNull BaseListActivity view) {
        initPicCollection((PicCollectionActivity) view);
    }

    @Override
    protected void onCreateView(@NonNull ListActivity view) {
        initPicCollection((PicCollectionActivity) view);
    }

    @Override
    protected void onCreateView(@NonNull Object view) {
        initPicCollection((PicCollectionActivity) view);
    }

    protected void initPicCollection(@NonNull PicCollectionActivity activity){
        super.setupListView(activity);
        // Three columns, matching the category grid on the main screen.
        layoutManager = new GridLayoutManager((Context) getView(), 3);
        activity.getListView().setLayoutManager(layoutManager);
        getAdapter().setOnItemClickListener(this);

        classId = ((PicCollectionActivity) getView()).getIntent().getIntExtra("classId", -1);

        if (CUtils.isNetworkAvailable())
        {
            if (classId != -1)
            {
                onRefresh();
            }
        }else {
            CUtils.showToast("网络不给力");
            ((PicCollectionActivity) getView()).getListView().showError();
        }

    }

    @Override
    public void onRefresh() {
        Subscriber<List<Pic>> subscriber = new Subscriber<List<Pic>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Any refresh failure shows the empty view when online, or a toast and the error
                // view when offline.
                refreshOrShowError();
            }

            @Override
            public void onNext(List<Pic> pics) {
                onFirstPageLoaded(pics);
            }

            public void onFirstPageLoaded(List<Pic> pics) {
                // This copy becomes the list handed to the viewer on tap, and load-more appends to
                // it.
                loadedPics = new ArrayList<>(pics);
                //动态添加顶部图像
                Glide.with((FragmentActivity) getView())
                        .load(pics.get(0).getUrl())
                        .centerCrop()
                        .crossFade()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(((PicCollectionActivity) getView()).getIvTopCollection());

                // Clear before add replaces earlier rows, so a repeated refresh doesn't duplicate
                // the grid.
                getAdapter().clear();
                getAdapter().addAll(pics);
                nextPage = 1;
            }
        };

        ClassModel.getPicsByClass(APP.getContext(), classId, 0)
                .subscribe(subscriber);
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        Subscriber<List<Pic>> subscriber = new Subscriber<List<Pic>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // A failed page leaves nextPage unchanged, so the next load-more asks for the same
                // page again.
                getAdapter().stopMore();
                if (!CUtils.isNetworkAvailable())
                {
                    CUtils.showToast("网络不稳定");
                }
            }

            @Override
            public void onNext(List<Pic> pics) {
                onMorePicsLoaded(pics);
            }

            public void onMorePicsLoaded(List<Pic> pics) {
                // An empty page marks the end, and stopMore ends further loading. A non-empty page
                // moves nextPage on, for example from 1 to 2, and is appended to both loadedPics
                // and the adapter so positions stay in step.
                if (pics.size() > 0)
                {
                    loadedPics.addAll(pics);
                    getAdapter().addAll(pics);
                    nextPage += 1;
                }else {
                    getAdapter().stopMore();
                }
            }
        };

        ClassModel.getPicsByClass(APP.getContext(), classId, nextPage)
                .subscribe(subscriber);
    }

    private void refreshOrShowError(){
        if (CUtils.isNetworkAvailable())
        {
            ((PicCollectionActivity) getView()).getListView().showEmpty();

        }else {

            CUtils.showToast("网络不给力");
            ((PicCollectionActivity) getView()).getListView().showError();
        }
    }

    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent();
        intent.putExtra("position", position);
        // The viewer receives a shallow clone, so its onDestroyView clearing that list leaves
        // loadedPics intact. The tapped position indexes the clone the same way it indexes the
        // adapter.
        MaxPicActivityPresenter.picList = (ArrayList<Pic>) loadedPics.clone();
        intent.setClass((Context) getView(), MaxPicActivity.class);
        ((PicCollectionActivity) getView()).startActivityForResult(intent, 100);
    }

    /**
     * Smoothly scrolls the grid so the given adapter position comes into view.
     */
    public void scrollToPosition(int position){
        ((PicCollectionActivity) getView()).getListView().getRecyclerView().smoothScrollToPosition(position);
    }
}
