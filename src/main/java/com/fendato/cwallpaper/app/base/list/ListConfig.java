/*
 * Holds the switches and layout ids for a list screen and applies them in one pass to an
 * EasyRecyclerView and its adapter. The fields are package-private so apply reads them directly; a
 * layout id of 0 or a null View means not set, and that step is skipped. apply connects the error
 * page's retry button, the load-more footer and the pull-to-refresh gesture to the presenter
 * through ListPresenterCallbacks, which both list presenters implement.
 */
package com.fendato.cwallpaper.app.base.list;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.widget.EasyRecyclerView.EasyRecyclerView;
import com.fendato.cwallpaper.widget.EasyRecyclerView.adapter.RecyclerArrayAdapter;

/**
 * 列表页的配置：能否下拉刷新、加载更多、显示没有更多，以及底部和各状态容器所用的布局。
 * 每个 setter 都返回自身，便于链式调用；默认值见 config.Constant.getListConfig()。
 */
public class ListConfig {

    /**
     * The switches default to true. Load-more and no-more also need a non-zero layout id to take
     * effect; refresh needs no layout.
     */
    boolean refreshAble = true;
    boolean loadMoreAble = true;
    boolean noMoreAble = true;

    int loadMoreRes;
    int noMoreRes;
    int errorRes;

    int containerEmptyRes;
    /**
     * A View given here wins over containerEmptyRes when both are set; the same holds for the
     * progress pair.
     */
    View containerEmptyView;
    int containerProgressRes;
    View containerProgressView;
    /**
     * Only a layout id is accepted for the error container; apply looks for a retry button with id
     * view_net_btn inside it.
     */
    int containerErrorRes;

    public ListConfig setRefreshAble(boolean refreshAble) {
        this.refreshAble = refreshAble;
        return this;
    }

    public ListConfig setLoadMoreAble(boolean loadMoreAble) {
        this.loadMoreAble = loadMoreAble;
        return this;
    }

    public ListConfig setNoMoreAble(boolean noMoreAble) {
        this.noMoreAble = noMoreAble;
        return this;
    }

    public ListConfig setLoadMoreRes(int loadMoreRes) {
        this.loadMoreRes = loadMoreRes;
        return this;
    }

    public ListConfig setNoMoreRes(int noMoreRes) {
        this.noMoreRes = noMoreRes;
        return this;
    }

    public ListConfig setErrorRes(int errorRes) {
        this.errorRes = errorRes;
        return this;
    }

    public ListConfig setContainerEmptyRes(int containerEmptyRes) {
        this.containerEmptyRes = containerEmptyRes;
        return this;
    }

    public ListConfig setContainerEmptyView(View containerEmptyView) {
        this.containerEmptyView = containerEmptyView;
        return this;
    }

    public ListConfig setContainerProgressRes(int containerProgressRes) {
        this.containerProgressRes = containerProgressRes;
        return this;
    }

    public ListConfig setContainerProgressView(View containerProgressView) {
        this.containerProgressView = containerProgressView;
        return this;
    }

    public ListConfig setContainerErrorRes(int containerErrorRes) {
        this.containerErrorRes = containerErrorRes;
        return this;
    }

    /**
     * 按配置装好列表：状态容器、适配器、下拉刷新和加载更多
     */
    void apply(EasyRecyclerView listView,
               RecyclerArrayAdapter adapter,
               final ListPresenterCallbacks presenter) {
        // Each container is set only when configured, so an unset one leaves the EasyRecyclerView
        // untouched for that state.
        if (containerProgressView != null) listView.setProgressView(containerProgressView);
        else if (containerProgressRes != 0) listView.setProgressView(containerProgressRes);
        if (containerEmptyView != null) listView.setEmptyView(containerEmptyView);
        else if (containerEmptyRes != 0) listView.setEmptyView(containerEmptyRes);
        if (containerErrorRes != 0) {
            listView.setErrorView(containerErrorRes);
            // The retry button is optional: a custom error layout without view_net_btn gets no
            // listener.
            View retry = listView.getErrorView().findViewById(R.id.view_net_btn);
            final EasyRecyclerView list = listView;
            if (retry != null) retry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Switches to the progress state so the error page is replaced while
                    // reloading; onRefresh is the same method the pull gesture calls.
                    list.showProgress();
                    presenter.onRefresh();
                }
            });
        }
        // The listener calls the presenter each time the adapter reports that the footer was
        // reached.
        if (loadMoreAble && loadMoreRes != 0) {
            adapter.setMore(loadMoreRes, new RecyclerArrayAdapter.OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    presenter.onLoadMore();
                }
            });
        }
        // With noMoreAble false the no-more footer is never set, even when its layout is given.
        if (noMoreAble && noMoreRes != 0) adapter.setNoMore(noMoreRes);
        if (errorRes != 0) adapter.setError(errorRes);
        // The adapter is attached only after its footers are configured.
        listView.setAdapterWithProgress(adapter);
        // With refreshAble false no listener is set, so a pull does not reach the presenter.
        if (refreshAble) {
            listView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    presenter.onRefresh();
                }
            });
        }
    }

    /**
     * 两种列表 Presenter 共有的刷新与加载更多
     */
    interface ListPresenterCallbacks {
        void onRefresh();

        void onLoadMore();
    }
}
