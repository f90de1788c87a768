/*
 * Frame view that stacks a pull-to-refresh RecyclerView with three holders for progress, empty and
 * error content and shows exactly one of the four at a time through the show methods. Each holder
 * is filled by the caller from a view or a layout resource, and an empty holder is skipped by the
 * automatic choices. After setAdapter or setAdapterWithProgress, a data observer runs update on
 * every change, insertion or removal and picks the empty holder or the list from the row count.
 * Every switch of state also stops the refresh animation, and pull-to-refresh stays disabled until
 * setRefreshListener is called.
 */
package com.fendato.cwallpaper.widget.EasyRecyclerView;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.widget.EasyRecyclerView.adapter.RecyclerArrayAdapter;

/**
 * 带下拉刷新的列表：一个 SwipeRefreshLayout 包着 RecyclerView，另有“加载中 / 空 / 出错”三个容器，
 * 同一时间只显示其中之一。用 setAdapterWithProgress 设置适配器时先显示加载中，
 * 之后每次数据变化：没有数据也没有头部就显示空容器，否则显示列表，并停止刷新动画。
 */
public class EasyRecyclerView extends FrameLayout {

    private SwipeRefreshLayout mPtrLayout;
    private RecyclerView mRecycler;
    private FrameLayout mProgressView;
    private FrameLayout mEmptyView;
    private FrameLayout mErrorView;

    /**
     * Only whole changes, insertions and removals are handled; item range changes and moves never
     * reach update, since they leave the count as it was.
     */
    private final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            update();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            update();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            update();
        }
    };

    public EasyRecyclerView(Context context) {
        super(context);
        initView();
    }

    public EasyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public EasyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        // Inflating with this view as parent adds the layout's children to this frame, so the ids
        // below are found among them.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.layout_easy_recycler_view, this);
        mPtrLayout = (SwipeRefreshLayout) v.findViewById(R.id.ptr_layout);
        // The pull gesture stays off until a refresh listener exists, so a pull cannot start an
        // animation that nothing stops.
        mPtrLayout.setEnabled(false);
        mRecycler = (RecyclerView) v.findViewById(R.id.recycler_view);
        mProgressView = (FrameLayout) v.findViewById(R.id.progress);
        mEmptyView = (FrameLayout) v.findViewById(R.id.empty);
        mErrorView = (FrameLayout) v.findViewById(R.id.error);
    }

    private void update() {
        RecyclerView.Adapter adapter = mRecycler.getAdapter();
        if (adapter == null) return;
        int count;
        // For a RecyclerArrayAdapter the footer row is left out of the count: with 0 items, 0
        // headers and a visible footer the count is 0, so the empty holder is shown if it has
        // content.
        if (adapter instanceof RecyclerArrayAdapter) {
            RecyclerArrayAdapter arrayAdapter = (RecyclerArrayAdapter) adapter;
            count = arrayAdapter.getCount() + arrayAdapter.getHeaderCount();
        } else {
            count = adapter.getItemCount();
        }
        // When no empty content has been set, an empty list stays on the recycler instead of
        // showing a blank holder.
        if (count == 0 && mEmptyView.getChildCount() > 0) {
            showEmpty();
        } else {
            showRecycler();
        }
    }

    // ---------------- 状态容器 ----------------

    private void setContainerView(FrameLayout container, View view) {
        container.removeAllViews();
        if (view != null) {
            // Detaches the view from any earlier parent first, because addView throws for a view
            // that already has one.
            if (view.getParent() != null) ((android.view.ViewGroup) view.getParent()).removeView(view);
            container.addView(view);
        }
    }

    private View inflateInto(FrameLayout container, int res) {
        container.removeAllViews();
        // Inflating into a parent attaches the result and returns the container, not the new view;
        // the matching getter fetches the child.
        return LayoutInflater.from(getContext()).inflate(res, container);
    }

    public void setProgressView(View view) {
        setContainerView(mProgressView, view);
    }

    public void setProgressView(int res) {
        inflateInto(mProgressView, res);
    }

    public void setEmptyView(View view) {
        setContainerView(mEmptyView, view);
    }

    public void setEmptyView(int res) {
        inflateInto(mEmptyView, res);
    }

    public void setErrorView(View view) {
        setContainerView(mErrorView, view);
    }

    public void setErrorView(int res) {
        inflateInto(mErrorView, res);
    }

    public View getProgressView() {
        // Returns the first child only, or null when the holder was never filled.
        return mProgressView.getChildCount() > 0 ? mProgressView.getChildAt(0) : null;
    }

    public View getEmptyView() {
        return mEmptyView.getChildCount() > 0 ? mEmptyView.getChildAt(0) : null;
    }

    public View getErrorView() {
        return mErrorView.getChildCount() > 0 ? mErrorView.getChildAt(0) : null;
    }

    private void hideAll() {
        mProgressView.setVisibility(GONE);
        mEmptyView.setVisibility(GONE);
        mErrorView.setVisibility(GONE);
        mPtrLayout.setRefreshing(false);
        // INVISIBLE rather than GONE keeps the RecyclerView taking its space while another state
        // is shown.
        mRecycler.setVisibility(INVISIBLE);
    }

    public void showProgress() {
        hideAll();
        mProgressView.setVisibility(VISIBLE);
    }

    public void showEmpty() {
        hideAll();
        mEmptyView.setVisibility(VISIBLE);
    }

    public void showError() {
        hideAll();
        mErrorView.setVisibility(VISIBLE);
    }

    public void showRecycler() {
        hideAll();
        mRecycler.setVisibility(VISIBLE);
    }

    // ---------------- 下拉刷新 ----------------

    public void setRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        // Enabling the layout here is what turns the pull gesture on.
        mPtrLayout.setEnabled(true);
        mPtrLayout.setOnRefreshListener(listener);
    }

    public void setRefreshing(boolean isRefreshing) {
        // Any later show call clears the animation again through hideAll.
        mPtrLayout.setRefreshing(isRefreshing);
    }

    public boolean isRefreshing() {
        return mPtrLayout.isRefreshing();
    }

    public SwipeRefreshLayout getSwipeToRefresh() {
        return mPtrLayout;
    }

    // ---------------- RecyclerView ----------------

    public RecyclerView getRecyclerView() {
        return mRecycler;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        RecyclerView.Adapter old = mRecycler.getAdapter();
        // The observer moves to the new adapter, so the old adapter no longer switches this view's
        // states.
        if (old != null) old.unregisterAdapterDataObserver(observer);
        mRecycler.setAdapter(adapter);
        adapter.registerAdapterDataObserver(observer);
        // The list is shown at once whatever the count; the empty holder only appears after the
        // next data change runs update.
        showRecycler();
    }

    /**
     * 设置适配器并先显示加载中，直到第一次数据变化（适配器已有数据时直接显示列表）
     */
    public void setAdapterWithProgress(RecyclerView.Adapter adapter) {
        RecyclerView.Adapter old = mRecycler.getAdapter();
        if (old != null) old.unregisterAdapterDataObserver(observer);
        mRecycler.setAdapter(adapter);
        adapter.registerAdapterDataObserver(observer);
        // Uses the same count rule as update: data rows plus headers, footer excluded.
        boolean hasData = adapter instanceof RecyclerArrayAdapter
                ? ((RecyclerArrayAdapter) adapter).getCount() + ((RecyclerArrayAdapter) adapter).getHeaderCount() > 0
                : adapter.getItemCount() > 0;
        // Progress appears only when it has content and there is nothing to show; an adapter that
        // already holds 3 items goes straight to the list. The first change notification then runs
        // update, which replaces the progress with the list or the empty holder.
        if (mProgressView.getChildCount() > 0 && !hasData) {
            showProgress();
        } else {
            showRecycler();
        }
    }

    public RecyclerView.Adapter getAdapter() {
        return mRecycler.getAdapter();
    }

    public void setLayoutManager(RecyclerView.LayoutManager manager) {
        mRecycler.setLayoutManager(manager);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration itemDecoration) {
        mRecycler.addItemDecoration(itemDecoration);
    }

    public void setItemAnimator(RecyclerView.ItemAnimator animator) {
        mRecycler.setItemAnimator(animator);
    }

    public void scrollToPosition(int position) {
        mRecycler.scrollToPosition(position);
    }

    public void addOnScrollListener(RecyclerView.OnScrollListener listener) {
        mRecycler.addOnScrollListener(listener);
    }
}
