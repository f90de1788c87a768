/*
 * Activity base for a single list screen. After BaseActivity has created the presenter, it sets
 * the content view, finds the EasyRecyclerView with id recycler, gives it a vertical linear
 * layout, and applies the list configuration with the presenter's adapter and callbacks. The
 * presenter's adapter asks this activity for each row holder through getViewHolder.
 */
package com.fendato.cwallpaper.app.base.list;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.ViewGroup;

import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.app.base.BaseActivity;
import com.fendato.cwallpaper.config.Constant;
import com.fendato.cwallpaper.widget.EasyRecyclerView.EasyRecyclerView;
import com.fendato.cwallpaper.widget.EasyRecyclerView.adapter.BaseViewHolder;

/**
 * 列表 Activity：在 BaseActivity 之后放入 getLayout()（为 0 时用 R.layout.activity_list），
 * 其中 id 为 R.id.recycler 的 EasyRecyclerView 就是 getListView()；再按 getConfig() 装好适配器、
 * 状态容器、下拉刷新（→ presenter.onRefresh()）和加载更多（→ presenter.onLoadMore()）。
 * 条目由 getViewHolder(parent, viewType) 创建。
 */
public abstract class ListActivity<P extends ListActivityPresenter, M> extends BaseActivity<P> {

    private EasyRecyclerView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come first: the presenter used below is created in BaseActivity.onCreate, so a
        // subclass needs @RequiresPresenter naming a ListActivityPresenter.
        super.onCreate(savedInstanceState);
        // A custom layout must still contain an EasyRecyclerView with id recycler, or the cast or
        // the calls after it fail.
        setContentView(getLayout() != 0 ? getLayout() : R.layout.activity_list);
        listView = (EasyRecyclerView) findViewById(R.id.recycler);
        listView.setLayoutManager(new LinearLayoutManager(this));
        getConfig().apply(listView, getPresenter().getAdapter(), getPresenter());
    }

    public EasyRecyclerView getListView() {
        return listView;
    }

    /**
     * Returns a new default config on each call, so an override can change it with the chained
     * setters without affecting other lists.
     */
    public ListConfig getConfig() {
        return Constant.getListConfig();
    }

    public int getLayout() {
        return 0;
    }

    public abstract BaseViewHolder<M> getViewHolder(ViewGroup parent, int viewType);

    public void stopRefresh() {
        // Only hides the pull-to-refresh spinner; the list content and footers stay as they are.
        listView.setRefreshing(false);
    }
}
