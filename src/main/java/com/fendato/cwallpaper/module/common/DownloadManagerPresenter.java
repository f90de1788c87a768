/*
 * Loads the download records from SqlModel and feeds them to the list adapter of
 * DownloadManagerActivity. Either onCreateView overload casts the view and calls setupList.
 * setupList lets the base presenter set up the list, switches it to a three-column grid and starts
 * the first refresh. Each refresh replaces the adapter contents with the emitted list and keeps a
 * copy in downloads; while downloads is null, nothing has loaded yet.
 */
package com.fendato.cwallpaper.module.common;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;

import com.fendato.cwallpaper.app.base.list.ListActivity;
import com.fendato.cwallpaper.app.base.list.ListActivityPresenter;
import com.fendato.cwallpaper.model.SqlModel;
import com.fendato.cwallpaper.model.bean.DBDownload;
import com.fendato.cwallpaper.utils.CUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class DownloadManagerPresenter extends ListActivityPresenter {

    /**
     * A copy of the last list shown; it stays null until a query first emits.
     */
    private List<DBDownload> downloads;

    @Override
    protected void onCreateView(@NonNull ListActivity view) {
        setupList((DownloadManagerActivity) view);
    }

    @Override
    protected void onCreateView(@NonNull Object view) {
        setupList((DownloadManagerActivity) view);
    }

    protected void setupList(@NonNull DownloadManagerActivity lstActivity) {

        super.onCreateView(lstActivity);

        // Three columns, so for example seven records fill rows of 3, 3 and 1.
        lstActivity.getListView().setLayoutManager(
                new GridLayoutManager(lstActivity, 3));
        onRefresh();
    }

    @Override
    public void onRefresh() {

        SqlModel.getDownloads((Context) getView())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        CUtils.logInfo(e.getMessage());
                        // With nothing loaded yet, RefreshCheck handles the failure; otherwise
                        // only the spinner stops.
                        if (downloads == null) RefreshCheck();
                        else {
                            checkNetWork();
                            ((DownloadManagerActivity) getView())
                                    .getListView().setRefreshing(false);
                        }
                    }

                    @Override
                    public void onNext(Object o) {
                        updateDownloads((List<DBDownload>) o);
                    }

                    public void updateDownloads(List<DBDownload> downloads) {
                        // The copy is a new list, so later changes to the emitted one don't reach
                        // this field. The adapter is cleared first so that a refresh replaces the
                        // rows instead of appending them.
                        DownloadManagerPresenter.this.downloads = new ArrayList<>(downloads);
                        getAdapter().clear();
                        getAdapter().addAll(downloads);
                    }

                });

    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
    }

}
