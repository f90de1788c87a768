/*
 * Base presenter for list screens hosted by a fragment inside MainActivity. On view creation it
 * runs the parent list setup, wires the error and empty views' buttons to the fragment, and shows
 * the error view when the list is empty offline. Its scroll listener passes state changes to
 * handleScrollState, which pauses Glide while a fling settles and resumes on idle or drag. It also
 * shows the main activity's floating button on upward scroll steps and hides it on downward ones.
 */
package com.fendato.cwallpaper.presenter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.bmob.v3.Bmob;

import com.bumptech.glide.Glide;
import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.utils.CUtils;
import com.fendato.cwallpaper.view.BaseListFragment;
import com.fendato.cwallpaper.view.activity.MainActivity;
import com.fendato.cwallpaper.app.base.list.ListFragment;
import com.fendato.cwallpaper.app.base.list.ListFragmentPresenter;

public class BaseListFragmentPresenter<T extends BaseListFragment,M> extends ListFragmentPresenter{

    /**
     * Both overloads cast to T and go through setupListFragment, so overriding that one method
     * covers either entry point.
     */
    @Override
    protected void onCreateView(@NonNull ListFragment view) {
        setupListFragment((T) view);
    }

    @Override
    protected void onCreateView(@NonNull Object view) {
        setupListFragment((T) view);
    }

    protected void setupListFragment(@NonNull T fragment){
        // This calls the parent's onCreateView directly, because calling this class's override
        // would loop back into setupListFragment.
        super.onCreateView(fragment);
        bindErrorAndEmptyButtons(fragment);

        ((BaseListFragment) getView()).getListView().getRecyclerView().setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                handleScrollState(newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy is the vertical change of this scroll step. Negative means the content moved
                // toward the top, positive toward the bottom, and zero leaves the button alone.
                // Both branches cast the host activity to MainActivity, so the fragment must live
                // there.
                if (dy < 0)
                {
                    ((MainActivity)(((BaseListFragment) getView()).getActivity())).showFab();
                }
                else if (dy > 0 )
                {
                    ((MainActivity)(((BaseListFragment) getView()).getActivity())).hideFab();
                }
            }
        });
    }

    /**
     * IDLE and DRAGGING resume image requests, and SETTLING pauses them. Any other state does nothing.
     */
    public void handleScrollState(int newState) {
        switch (newState)
        {
            case RecyclerView.SCROLL_STATE_IDLE:
                Glide.with(Bmob.getApplicationContext()).resumeRequests();
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING:
                Glide.with(Bmob.getApplicationContext()).resumeRequests();
                break;
            case RecyclerView.SCROLL_STATE_SETTLING:
                Glide.with(Bmob.getApplicationContext()).pauseRequests();
                break;
        }
    }

    public void bindErrorAndEmptyButtons(T fragment) {
        if (fragment.getListView().getErrorView() != null){
            View btn = fragment.getListView().getErrorView().findViewById(R.id.view_net_btn);
            // The click handler is the fragment cast to View.OnClickListener, so a fragment that
            // doesn't implement it throws ClassCastException here.
            if (btn != null) btn.setOnClickListener((View.OnClickListener) getView());
        }

        if (fragment.getListView().getEmptyView() != null){
            View btn = fragment.getListView().getEmptyView().findViewById(R.id.view_empty_btn);
            if (btn != null) btn.setOnClickListener((View.OnClickListener) getView());
        }

        // The error view shows only when an error view exists, the adapter is empty and the network is down.
        if (fragment.getListView().getErrorView() != null && getAdapter() != null && getAdapter().getCount() == 0 && !CUtils.isNetworkAvailable()){
            fragment.getListView().showError();
        }
    }
}
