/*
 * Recycler adapter that lays out rows in three bands: header rows from ItemView callbacks, data
 * rows created by the subclass through OnCreateViewHolder and bound with setData, and at most one
 * footer row. The footer shows the layout for its current state, more, no more or error, and is
 * absent when that state has no layout. Binding the footer in the more state posts one onLoadMore
 * to the main thread, guarded by loadingMore until addAll, pauseMore, stopMore, resumeMore or
 * clear resets it. Clicks report positions counted among data rows only, and each data or footer
 * change calls notifyDataSetChanged.
 */
package com.fendato.cwallpaper.widget.EasyRecyclerView.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 列表适配器：持有一组数据和若干头部，数据之后是一个“加载更多 / 没有更多 / 加载出错”的底部。
 * 底部进入屏幕且处于“加载更多”状态时回调 OnLoadMoreListener；addAll 一个空集合表示没有更多，
 * pauseMore 显示出错底部（点击重试），stopMore 显示没有更多。
 */
public abstract class RecyclerArrayAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(int position);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * 头部视图：onCreateView 创建，onBindView 绑定
     */
    public interface ItemView {
        View onCreateView(ViewGroup parent);

        void onBindView(View headerView);
    }

    /**
     * Headers get types -1000, -1001 and so on, one per header so each view comes from its own
     * ItemView; the footer uses -2000, so data types from getViewType must stay outside these
     * negative values.
     */
    private static final int TYPE_HEADER = -1000;
    private static final int TYPE_FOOTER = -2000;

    /**
     * STATE_HIDE maps to no layout, so the footer row disappears.
     */
    private static final int STATE_HIDE = 0;
    private static final int STATE_MORE = 1;
    private static final int STATE_NO_MORE = 2;
    private static final int STATE_ERROR = 3;

    protected List<T> mObjects = new ArrayList<>();
    private final List<ItemView> headers = new ArrayList<>();
    private Context mContext;

    private OnItemClickListener mItemClickListener;
    private OnItemLongClickListener mItemLongClickListener;
    private OnLoadMoreListener mLoadMoreListener;

    private int moreRes;
    private int noMoreRes;
    private int errorRes;
    /**
     * Starts hidden, so there is no footer and no load callback until addAll or resumeMore picks
     * another state.
     */
    private int footerState = STATE_HIDE;
    /**
     * Set when a load callback is posted and cleared by each call that changes the footer state,
     * so a footer rebound while a load is pending does not post a second request.
     */
    private boolean loadingMore;
    /**
     * Tied to the main looper, so posted callbacks run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public RecyclerArrayAdapter(Context context) {
        this.mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * 由子类创建数据条目的 ViewHolder
     */
    public abstract BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType);

    /**
     * The position passed here is already shifted past the headers.
     */
    @SuppressWarnings("unchecked")
    public void OnBindViewHolder(BaseViewHolder holder, int position) {
        holder.setData(getItem(position));
    }

    /**
     * 数据条目的类型，默认都为 0
     */
    public int getViewType(int position) {
        return 0;
    }

    // ---------------- 数据 ----------------

    public void addAll(Collection<? extends T> collection) {
        if (collection != null) {
            mObjects.addAll(collection);
        }
        int size = collection == null ? 0 : collection.size();
        loadingMore = false;
        // With a load listener and a more layout, a non-empty batch keeps the footer in more so
        // the next load starts when it scrolls into view, while an empty or null batch marks the
        // end: addAll of 20 items gives STATE_MORE, addAll of an empty list gives STATE_NO_MORE,
        // or STATE_HIDE without a no-more layout.
        if (mLoadMoreListener != null && moreRes != 0) {
            setFooterState(size == 0 ? (noMoreRes != 0 ? STATE_NO_MORE : STATE_HIDE) : STATE_MORE);
        } else if (noMoreRes != 0) {
            setFooterState(STATE_NO_MORE);
        }
        notifyDataSetChanged();
    }

    public void add(T object) {
        mObjects.add(object);
        notifyDataSetChanged();
    }

    public void insert(T object, int index) {
        // ArrayList throws IndexOutOfBoundsException for an index outside 0..size.
        mObjects.add(index, object);
        notifyDataSetChanged();
    }

    public void remove(T object) {
        // Removes only the first equal element; an absent object changes nothing except the
        // refresh.
        mObjects.remove(object);
        notifyDataSetChanged();
    }

    public void clear() {
        mObjects.clear();
        loadingMore = false;
        // Clearing also hides the footer, so an emptied list shows no footer until addAll or
        // resumeMore.
        footerState = STATE_HIDE;
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return mObjects.get(position);
    }

    public List<T> getAllData() {
        // Returns a copy, so changes made by the caller do not reach the adapter.
        return new ArrayList<>(mObjects);
    }

    /**
     * 数据条数（不含头部和底部）
     */
    public int getCount() {
        return mObjects.size();
    }

    public int getHeaderCount() {
        return headers.size();
    }

    public void addHeader(ItemView view) {
        // A header's index in this list becomes part of its view type.
        headers.add(view);
        notifyDataSetChanged();
    }

    // ---------------- 加载更多 ----------------

    public void setMore(int res, OnLoadMoreListener listener) {
        // Leaves the footer state as it is, so the more footer appears only after the next addAll
        // or resumeMore.
        this.moreRes = res;
        this.mLoadMoreListener = listener;
    }

    public void setNoMore(int res) {
        this.noMoreRes = res;
    }

    public void setError(int res) {
        this.errorRes = res;
    }

    /**
     * 暂停加载更多：显示出错底部，点击后继续
     */
    public void pauseMore() {
        loadingMore = false;
        setFooterState(errorRes != 0 ? STATE_ERROR : STATE_HIDE);
        notifyDataSetChanged();
    }

    /**
     * 停止加载更多：显示没有更多
     */
    public void stopMore() {
        loadingMore = false;
        setFooterState(noMoreRes != 0 ? STATE_NO_MORE : STATE_HIDE);
        notifyDataSetChanged();
    }

    /**
     * Also runs when the error footer is tapped: going back to more lets the next footer bind post
     * a new load.
     */
    public void resumeMore() {
        loadingMore = false;
        setFooterState(mLoadMoreListener != null && moreRes != 0 ? STATE_MORE : STATE_HIDE);
        notifyDataSetChanged();
    }

    private void setFooterState(int state) {
        footerState = state;
    }

    private int footerRes() {
        switch (footerState) {
            case STATE_MORE:
                return moreRes;
            case STATE_NO_MORE:
                return noMoreRes;
            case STATE_ERROR:
                return errorRes;
            default:
                return 0;
        }
    }

    private boolean hasFooter() {
        // A state whose layout id is 0 counts as no footer, so STATE_ERROR without setError shows
        // nothing.
        return footerRes() != 0;
    }

    // ---------------- 点击 ----------------

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.mItemLongClickListener = listener;
    }

    // ---------------- RecyclerView.Adapter ----------------

    @Override
    public final int getItemCount() {
        // 2 headers, 10 items and a footer give 13 rows: 0 and 1 are headers, 2 to 11 data, 12 the
        // footer.
        return headers.size() + mObjects.size() + (hasFooter() ? 1 : 0);
    }

    @Override
    public final int getItemViewType(int position) {
        if (position < headers.size()) {
            // Position 0 gives -1000 and position 1 gives -1001.
            return TYPE_HEADER - position;
        }
        int dataPosition = position - headers.size();
        if (dataPosition < mObjects.size()) {
            return getViewType(dataPosition);
        }
        return TYPE_FOOTER;
    }

    @Override
    public final BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            // The footer holder is an empty frame filled at bind time, so one holder can show
            // whichever state layout is current.
            return new StateViewHolder(new FrameLayout(parent.getContext()));
        }
        // Types in the range (-2000, -1000] are headers, and -1000 minus the type gives the header
        // index, so -1001 maps to header 1.
        if (viewType <= TYPE_HEADER && viewType > TYPE_FOOTER) {
            View view = headers.get(TYPE_HEADER - viewType).onCreateView(parent);
            return new StateViewHolder(view);
        }
        final BaseViewHolder holder = OnCreateViewHolder(parent, viewType);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time and shifted past the headers, so the listener
                // gets the data index; a row whose position is unknown (-1) fails the bounds check
                // and is ignored.
                int position = holder.getAdapterPosition() - headers.size();
                if (mItemClickListener != null && position >= 0 && position < mObjects.size()) {
                    mItemClickListener.onItemClick(position);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = holder.getAdapterPosition() - headers.size();
                if (mItemLongClickListener != null && position >= 0 && position < mObjects.size()) {
                    return mItemLongClickListener.onItemLongClick(position);
                }
                return false;
            }
        });
        return holder;
    }

    @Override
    public final void onBindViewHolder(BaseViewHolder holder, int position) {
        int viewType = holder.getItemViewType();
        if (viewType == TYPE_FOOTER) {
            bindFooter((FrameLayout) holder.itemView);
            return;
        }
        // Data types never reach here as headers, because the check for header types runs before
        // the data bind.
        if (viewType <= TYPE_HEADER) {
            headers.get(TYPE_HEADER - viewType).onBindView(holder.itemView);
            return;
        }
        OnBindViewHolder(holder, position - headers.size());
    }

    private void bindFooter(FrameLayout container) {
        // The footer content is rebuilt on each bind because the state may have changed since the
        // holder was last bound.
        container.removeAllViews();
        int res = footerRes();
        if (res == 0) return;
        View content = LayoutInflater.from(container.getContext()).inflate(res, container, false);
        container.addView(content);
        if (footerState == STATE_ERROR) {
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resumeMore();
                }
            });
        } else {
            // setOnClickListener with null still leaves the frame clickable, so
            // setClickable(false) is needed to stop it taking taps after an earlier error bind.
            container.setOnClickListener(null);
            container.setClickable(false);
        }
        if (footerState == STATE_MORE && !loadingMore && mLoadMoreListener != null) {
            loadingMore = true;
            // 在当前布局过程结束后再回调，回调里可能马上改动数据
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The state is checked again when the runnable runs, because a stopMore,
                    // pauseMore or clear in between should cancel the load; in that case
                    // loadingMore is released, otherwise it stays set until the next footer state
                    // change.
                    if (footerState == STATE_MORE && mLoadMoreListener != null) {
                        mLoadMoreListener.onLoadMore();
                    } else {
                        loadingMore = false;
                    }
                }
            });
        }
    }

    /**
     * Holder for header and footer rows; onBindViewHolder returns before OnBindViewHolder for
     * those types, so its setData is never called.
     */
    private static class StateViewHolder extends BaseViewHolder<Object> {
        StateViewHolder(View itemView) {
            super(itemView);
        }
    }
}
