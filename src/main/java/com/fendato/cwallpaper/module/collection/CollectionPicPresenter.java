/*
 * Loads the user's collected wallpapers from TuringPicModel into a three-column grid and pages
 * through them with a counter. A tap opens PicDetailActivity with the picture. A long press offers
 * a menu whose first entry, after a confirm dialog, removes the collection. A successful removal
 * reloads the list and clears the local collected flag through SqlModel. The view callbacks cast
 * the view to CollectionPicFragment and forward to initOnCreate and initView, and initView starts
 * the first load.
 */
package com.fendato.cwallpaper.module.collection;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.app.base.list.ListFragment;
import com.fendato.cwallpaper.app.base.list.ListFragmentPresenter;
import com.fendato.cwallpaper.model.SqlModel;
import com.fendato.cwallpaper.model.TuringPicModel;
import com.fendato.cwallpaper.model.bean.TuringPic;
import com.fendato.cwallpaper.module.detail.PicDetailActivity;
import com.fendato.cwallpaper.utils.CUtils;
import com.fendato.cwallpaper.utils.ui.DialogUtils;
import com.fendato.cwallpaper.widget.EasyRecyclerView.adapter.RecyclerArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class CollectionPicPresenter extends ListFragmentPresenter implements RecyclerArrayAdapter.OnItemClickListener, RecyclerArrayAdapter.OnItemLongClickListener {

    /**
     * Each instance keeps its own list. It holds the same items in the same order
     * as the adapter, so positions index both.
     */
    private ArrayList<TuringPic> pics;
    /**
     * Reset to 1 by each refresh and raised by 1 after each page is appended. The first load-more
     * after a refresh requests page 1, and the next one requests page 2.
     */
    private int page;

    @Override
    protected void onCreate(@NonNull Object view, Bundle savedState) {
        initOnCreate((CollectionPicFragment) view, savedState);
    }

    @Override
    protected void onCreateView(@NonNull ListFragment view) {
        initView((CollectionPicFragment) view);
    }

    @Override
    protected void onCreateView(@NonNull Object view) {
        initView((CollectionPicFragment) view);
    }

    protected void initOnCreate(@NonNull CollectionPicFragment view, Bundle savedState) {
        super.onCreate(view, savedState);
    }

    protected void initView(@NonNull CollectionPicFragment view) {
        super.onCreateView(view);
        // The grid shows three items per row; the context comes from the fragment returned by
        // getView().
        view.getListView().setLayoutManager(new GridLayoutManager(((CollectionPicFragment) getView()).getContext(), 3));
        getAdapter().setOnItemClickListener(this);
        getAdapter().setOnItemLongClickListener(this);
        onRefresh();
    }

    @Override
    public void onItemClick(int position) {
        // Positions index pics, which matches the adapter.
        startActivityWithData("TuringPic", pics.get(position), PicDetailActivity.class);
    }

    @Override
    public void onRefresh() {
        // The refresh request asks for collected pictures with false and page 0; onLoadMore passes
        // true and the current page instead.
        TuringPicModel.getCollectedPics(false, 0).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {

            }

            @SuppressWarnings("unchecked")
            @Override
            public void onError(Throwable e) {
                CUtils.logInfo(e.getMessage());
                // With nothing loaded yet, RefreshCheck handles the failure. Otherwise the spinner
                // is stopped.
                if (pics == null) {
                    RefreshCheck();
                } else {
                    checkNetWork();
                    ((CollectionPicFragment) getView()).getListView().setRefreshing(false);
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onNext(Object e) {
                handlePics((List<TuringPic>) e);
            }

            public void handlePics(List<TuringPic> list) {
                // The list and adapter are replaced together, and paging restarts from 1.
                pics = new ArrayList<>(list);
                getAdapter().clear();
                getAdapter().addAll(pics);
                page = 1;
            }
        });

    }

    @Override
    public void onLoadMore() {
        // Paging waits for at least one non-empty refresh result.
        if (pics == null || pics.size() == 0) {
            return;
        }
        TuringPicModel.getCollectedPics(true, page).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {

            }

            @SuppressWarnings("unchecked")
            @Override
            public void onError(Throwable e) {
                CUtils.logInfo(e.getMessage() + e.toString());
                // The adapter pauses its load-more footer, and page is left unchanged, so the next
                // attempt asks for the same page.
                getAdapter().pauseMore();
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onNext(Object e) {
                appendPics((List<TuringPic>) e);
            }

            public void appendPics(List<TuringPic> list) {
                pics.addAll(list);
                getAdapter().addAll(list);
                // The counter moves only after a page has been appended successfully.
                page++;
            }
        });
    }

    private void deleteCollection(final String id) {

        // The Boolean result reports whether the removal succeeded.
        TuringPicModel.setPicCollect(id, true).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {

            }

            @SuppressWarnings("unchecked")
            @Override
            public void onError(Throwable e) {
                CUtils.logInfo(e.getMessage());
                // The failure toast appears only when checkNetWork returns true.
                if (checkNetWork()) {
                    showErrToast(R.string.toast_fail_delete);
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onNext(Object e) {
                handleDeleteResult((Boolean) e);
            }

            public void handleDeleteResult(Boolean isSuccess) {
                // On success the list is reloaded from the server, then the local store marks the
                // id as no longer collected.
                if (isSuccess) {
                    onRefresh();
                    showSuccessToast(R.string.toast_success_delete);
                    SqlModel.setPicCollect(((CollectionPicFragment) getView()).getActivity(), id, false);
                } else if (checkNetWork()) {
                    showErrToast(R.string.toast_fail_delete);
                }
            }
        });
    }

    @Override
    public boolean onItemLongClick(final int position) {
        // Only the first menu entry does anything; other choices fall through to the default
        // branch.
        DialogUtils.showListDialog(((CollectionPicFragment) getView()).getActivity(), null, R.array.collect_more_function, new MaterialDialog.ListCallback() {
            @Override
            public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                switch (which) {
                    case 0:
                        dialog.dismiss();
                        DialogUtils.showConfirmDialog(((CollectionPicFragment) getView()).getActivity(), R.string.dialog_permission_title
                                , R.string.dialog_delete_collect, R.string.dialog_positive_confirm,
                                true, true, new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        // The position is captured at long press, and pics is read
                                        // only when the confirm button is clicked.
                                        deleteCollection(pics.get(position).getObjectId());
                                    }
                                });
                        break;
                    default:
                        break;
                }

            }
        });
        // Returning true consumes the long press.
        return true;
    }
}
