/*
 * Base presenter for list screens hosted by an activity. When the view is created it runs the
 * parent list setup and hooks the buttons inside the error and empty views to the view itself. It
 * shows the error view if the adapter holds nothing while offline. It also installs a scroll
 * listener that pauses Glide image requests while a fling settles and resumes them when the list
 * is idle or dragged.
 */
package com.fendato.cwallpaper.presenter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.bmob.v3.Bmob;

import com.bumptech.glide.Glide;
import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.utils.CUtils;
import com.fendato.cwallpaper.view.BaseListActivity;
import com.fendato.cwallpaper.app.base.list.ListActivity;
import com.fendato.cwallpaper.app.base.list.ListActivityPresenter;

public class BaseListActivityPresenter<T extends BaseListActivity,M> extends ListActivityPresenter{

    /**
     * Both onCreateView overloads cast the view to T and route into setupListView, so a subclass
     * that overrides setupListView changes setup for either entry point.
     */
    @Override
    protected void onCreateView(@NonNull ListActivity view) {
        setupListView((T) view);
    }

    @Override
    protected void onCreateView(@NonNull Object view) {
        setupListView((T) view);
    }

    protected void setupListView(@NonNull T activity){
        // This calls the parent's onCreateView directly rather than this class's override, which
        // would route back into setupListView and recurse.
        super.onCreateView(activity);
        bindErrorAndEmptyButtons(activity);

        ((BaseListActivity) getView()).getListView().getRecyclerView().setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState)
                {
                    // IDLE and DRAGGING both resume image loading. Only SETTLING pauses it.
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
        });
    }

    public void bindErrorAndEmptyButtons(T activity) {
        if (activity.getListView().getErrorView() != null){
            View btn = activity.getListView().getErrorView().findViewById(R.id.view_net_btn);
            // The click target is the presenter's view cast to View.OnClickListener, so the
            // activity must implement that interface or a ClassCastException is thrown here.
            if (btn != null) btn.setOnClickListener((View.OnClickListener) getView());
        }

        if (activity.getListView().getEmptyView() != null){
            View btn = activity.getListView().getEmptyView().findViewById(R.id.view_empty_btn);
            if (btn != null) btn.setOnClickListener((View.OnClickListener) getView());
        }

        // The error view shows only when an error view exists, the adapter holds zero items and
        // there is no network.
        if (activity.getListView().getErrorView() != null && getAdapter() != null &&
                getAdapter().getCount() == 0 && !CUtils.isNetworkAvailable()){
            activity.getListView().showError();
        }
    }
}
