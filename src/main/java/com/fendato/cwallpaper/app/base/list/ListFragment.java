/*
 * Fragment base for a list screen. In onCreateView it takes or inflates a root view, finds the
 * EasyRecyclerView with id recycler, gives it a vertical linear layout, and applies the list
 * configuration with the presenter's adapter and callbacks. The presenter is created earlier, in
 * BeamFragment.onCreate. Its onCreateView hook runs later, from onViewCreated, after the list is
 * set up. The presenter's adapter calls back into getViewHolder and getViewType for each row.
 */
package com.fendato.cwallpaper.app.base.list;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.app.bijection.BeamFragment;
import com.fendato.cwallpaper.config.Constant;
import com.fendato.cwallpaper.widget.EasyRecyclerView.EasyRecyclerView;
import com.fendato.cwallpaper.widget.EasyRecyclerView.adapter.BaseViewHolder;

/**
 * 列表 Fragment：根视图取 getInflateView()（子类自己已填充好的），否则填充 getLayout()
 * （为 0 时用 R.layout.fragment_list），其中 id 为 R.id.recycler 的 EasyRecyclerView 就是 getListView()；
 * 按 getConfig() 装好列表后返回根视图。条目由 getViewHolder 创建，类型由 getViewType 决定。
 */
public abstract class ListFragment<P extends ListFragmentPresenter, M> extends BeamFragment<P> {

    private View rootView;
    private EasyRecyclerView listView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A non-null getInflateView skips inflation; that view still needs an EasyRecyclerView
        // with id recycler.
        rootView = getInflateView();
        if (rootView == null) {
            // Inflated with attachToRoot false because the Fragment framework adds the returned
            // view to the container itself.
            rootView = inflater.inflate(getLayout() != 0 ? getLayout() : R.layout.fragment_list, container, false);
        }
        listView = (EasyRecyclerView) rootView.findViewById(R.id.recycler);
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Runs before onViewCreated, so the adapter is created here; the presenter already holds
        // this fragment as its view from dispatchCreate.
        getConfig().apply(listView, getPresenter().getAdapter(), getPresenter());
        return rootView;
    }

    public EasyRecyclerView getListView() {
        return listView;
    }

    public View getRootView() {
        return rootView;
    }

    public ListConfig getConfig() {
        return Constant.getListConfig();
    }

    public int getLayout() {
        return 0;
    }

    /**
     * 子类在 onCreateView 中自己填充了根视图时返回它
     */
    public View getInflateView() {
        return null;
    }

    public abstract BaseViewHolder<M> getViewHolder(ViewGroup parent, int viewType);

    /**
     * Passed through by the presenter's adapter; the default 0 gives every row one type, and
     * getViewHolder receives whatever value this returns.
     */
    public int getViewType(int position) {
        return 0;
    }

    public void scrollToTop() {
        listView.scrollToPosition(0);
    }

    public void stopRefresh() {
        // Hides only the refresh spinner.
        listView.setRefreshing(false);
    }
}
