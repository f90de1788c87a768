/*
 * Presenter for ListActivity that builds its RecyclerArrayAdapter on first request and answers the
 * refresh and load-more callbacks that ListConfig.apply wires up. The adapter asks the view for
 * row holders, so getAdapter must not be called before dispatchCreate has stored the view.
 */
package com.fendato.cwallpaper.app.base.list;

import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.fendato.cwallpaper.app.base.BasePresenter;
import com.fendato.cwallpaper.widget.EasyRecyclerView.adapter.BaseViewHolder;
import com.fendato.cwallpaper.widget.EasyRecyclerView.adapter.RecyclerArrayAdapter;

/**
 * 列表 Activity 的 Presenter：持有列表的适配器（条目由 View 的 getViewHolder 创建）。
 * 下拉刷新调用 onRefresh()，滑到底部的“加载更多”调用 onLoadMore()；子类在其中取数据，
 * 成功时 getAdapter().clear()/addAll(...)（addAll 空集合即“没有更多”），失败时调用 RefreshCheck()
 * 或 getAdapter().pauseMore()。
 */
public class ListActivityPresenter<V extends ListActivity, M> extends BasePresenter<V>
        implements ListConfig.ListPresenterCallbacks {

    private RecyclerArrayAdapter<M> adapter;

    @Override
    public V getView() {
        // Overridden only to narrow the return type to V, so callers reach getListView and
        // getViewHolder without casts.
        return super.getView();
    }

    @Override
    protected void onCreateView(@NonNull V view) {
        super.onCreateView(view);
    }

    public RecyclerArrayAdapter<M> getAdapter() {
        if (adapter == null) {
            // The view itself is passed as the adapter's context. Unlike the fragment presenter,
            // getViewType is not overridden here, so rows use the adapter's own view type.
            adapter = new RecyclerArrayAdapter<M>(getView()) {
                @Override
                public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
                    return getView().getViewHolder(parent, viewType);
                }
            };
        }
        return adapter;
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
    }

    /**
     * 刷新失败时调用：还没有数据就显示出错页（其中的重试按钮重新刷新），否则停在“加载出错”底部
     */
    public void RefreshCheck() {
        // The spinner is stopped in both cases. Example: a first load that fails leaves the count
        // at 0 and shows the full error page; a failure with 20 rows already shown keeps them and
        // pauses the load-more footer.
        getView().getListView().setRefreshing(false);
        if (getAdapter().getCount() == 0) {
            getView().getListView().showError();
        } else {
            getAdapter().pauseMore();
        }
    }

    public void showListViewErr() {
        getView().getListView().showError();
    }
}
