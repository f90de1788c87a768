/*
 * Presents a user's collected stories as a paged list. When the view is created, the presenter
 * disables the scrollbar, registers itself for item clicks and long clicks, and starts the first
 * refresh. A refresh loads page 0 and replaces the list, while load-more fetches the page held in
 * mPage and appends it. A long press opens a menu whose first entry, after a confirmation dialog,
 * calls TuringStoryModel.setCollect for that story. On a true result it reloads the list, shows a
 * toast and updates the SqlModel record. The stories list and the adapter hold the same items in
 * the same order, so a click position indexes both.
 */
package com.fendato.cwallpaper.module.collection;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.app.base.list.ListFragment;
import com.fendato.cwallpaper.app.base.list.ListFragmentPresenter;
import com.fendato.cwallpaper.model.SqlModel;
import com.fendato.cwallpaper.model.TuringStoryModel;
import com.fendato.cwallpaper.model.bean.TuringStory;
import com.fendato.cwallpaper.module.story.StoryDetailActivity;
import com.fendato.cwallpaper.utils.CUtils;
import com.fendato.cwallpaper.utils.ui.DialogUtils;
import com.fendato.cwallpaper.widget.EasyRecyclerView.adapter.RecyclerArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * 功能: 收藏故事的presenter
 */

public class CollectionStoryPresenter extends ListFragmentPresenter implements RecyclerArrayAdapter.OnItemClickListener, RecyclerArrayAdapter.OnItemLongClickListener {
    /**
     * Copy of the adapter's items. It is null until the first successful refresh, which lets
     * onError tell a first-load failure from a later one and lets onLoadMore skip when nothing has
     * loaded.
     */
    private ArrayList<TuringStory> stories;
    /**
     * Page index sent with the next load-more. A refresh loads page 0 and sets it to 1, and each
     * appended page adds 1. For example, a refresh followed by two load-mores requests pages 1 and
     * 2 and leaves it at 3.
     */
    private int mPage;
    /**
     * Both lifecycle hooks cast the view to CollectionStoryFragment, so this presenter only works
     * with that fragment; any other view type throws ClassCastException.
     */
    @Override
    protected void onCreate(@NonNull Object view, Bundle savedState) {
        initCreate((CollectionStoryFragment)view,savedState);
    }

    @Override
    protected void onCreateView(@NonNull ListFragment view) {
        initView((CollectionStoryFragment)view);
    }

    @Override
    protected void onCreateView(@NonNull Object view) {
        initView((CollectionStoryFragment)view);
    }

    protected void initCreate(@NonNull CollectionStoryFragment view,Bundle savedState){
        super.onCreate(view, savedState);
    }

    /**
     * Order matters: super.onCreateView must run first so getView and getAdapter are ready before
     * the listeners are attached and onRefresh starts the first load.
     */
    protected void initView(@NonNull CollectionStoryFragment view){
        super.onCreateView(view);
        ((CollectionStoryFragment)getView()).getListView().getRecyclerView().setVerticalScrollBarEnabled(false);
        getAdapter().setOnItemClickListener(this);
        getAdapter().setOnItemLongClickListener(this);
        onRefresh();
    }
    @Override
    public void onRefresh() {
        TuringStoryModel.getCollectedStories(false,0).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                CUtils.logInfo(e.getMessage());
                // If nothing has loaded yet, RefreshCheck runs. Otherwise the refresh spinner is
                // stopped.
                if (stories == null) RefreshCheck();
                else {
                    checkNetWork();
                    ((CollectionStoryFragment)getView()).getListView().setRefreshing(false);
                }
            }

            @Override
            public void onNext(Object response) {
                handleStories((List<TuringStory>) response);
            }

            public void handleStories(List<TuringStory> response) {
                // Clearing first makes a refresh replace the rows instead of duplicating them, and
                // the new stories list matches the adapter's contents exactly.
                getAdapter().clear();
                stories = new ArrayList<>(response);
                getAdapter().addAll(stories);
                mPage = 1;
            }
        });
    }

    @Override
    public void onLoadMore() {
        // Load-more only runs after a refresh has produced a non-empty list, so appendStories
        // always has a list to add to.
        if (stories != null && stories.size() != 0) {
            TuringStoryModel.getCollectedStories(true,mPage).subscribe(new Subscriber() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    CUtils.logInfo(e.getMessage()+e.toString());
                    // mPage is only advanced on success, so the next load-more after an error asks
                    // for the same page again.
                    getAdapter().pauseMore();//加载错误
                }

                @Override
                public void onNext(Object response) {
                    appendStories((List<TuringStory>) response);
                }

                public void appendStories(List<TuringStory> response) {
                    stories.addAll(response);
                    getAdapter().addAll(response);
                    mPage++;
                }
            });
        }
    }

    @Override
    public void onItemClick(int position) {
        // The position indexes stories directly, which relies on the adapter holding the same
        // items in the same order.
        startActivityWithData(stories.get(position),"list",0, StoryDetailActivity.class);
    }

    @Override
    public boolean onItemLongClick(final int position) {
        DialogUtils.showListDialog(((CollectionStoryFragment)getView()).getActivity(), null, R.array.collect_more_function,
                new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int p, CharSequence text) {
                        // Only index 0 of the collect_more_function menu has an action; other
                        // selections do nothing.
                        switch (p) {
                            case 0:
                                dialog.dismiss();
                                DialogUtils.showConfirmDialog(((CollectionStoryFragment)getView()).getActivity(), R.string.dialog_permission_title, R.string.dialog_delete_collect,
                                        R.string.dialog_positive_confirm, true, true, new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                // The position comes from the long press, but
                                                // stories is read only when the user confirms.
                                                deleteStory(stories.get(position).getObjectId());
                                            }
                                        });
                                break;
                        }
                    }
                });
        // Always true, so the long press is consumed and no click follows.
        return true;
    }
    /**
     * The object id is captured so that a successful result can also clear that story's collected
     * flag in the SqlModel store.
     */
    private  void deleteStory(final String objectId) {
        TuringStoryModel.setCollect(objectId,true).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable error) {
                checkNetWork();
            }

            @Override
            public void onNext(Object response) {
                handleDeleteResult((Boolean) response);
            }

            public void handleDeleteResult(Boolean response) {
                // On a true result the list reloads so the story disappears, and the local record
                // is marked uncollected. On false, the error toast appears only when checkNetWork
                // returns true; a request error only calls checkNetWork.
                if (response) {
                    onRefresh();
                    showSuccessToast(R.string.toast_success_delete);
                    SqlModel.setStoryCollect(((CollectionStoryFragment)getView()).getActivity(),objectId,false);
                }
                else if(checkNetWork()) showErrToast(R.string.toast_fail_delete);
            }
        });
    }
}
