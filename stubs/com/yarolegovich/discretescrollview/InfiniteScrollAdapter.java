// Stand-in for com.yarolegovich.discretescrollview (DiscreteScrollView library): wraps an adapter so the picker
// scrolls endlessly. It reports a very large item count, starts in the middle at the first real item, and maps each
// of its positions to the wrapped adapter's position (position modulo the real count).
package com.yarolegovich.discretescrollview;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * Every change in the wrapped adapter is passed on as a full data-set change. The placed flag
 * makes the scroll to the start happen once: on attach if items exist, or on the first change
 * while attached. It clears when the wrapped list empties, so the next fill re-centres. The start
 * is half the count rounded down to a multiple of the real count, so it maps to real position 0.
 */
public class InfiniteScrollAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {

    private static final int ENDLESS_COUNT = Integer.MAX_VALUE;

    private final RecyclerView.Adapter<T> wrapped;
    private RecyclerView recyclerView;
    private boolean placed;

    private InfiniteScrollAdapter(RecyclerView.Adapter<T> wrapped) {
        this.wrapped = wrapped;
        wrapped.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changed();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                changed();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                changed();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                changed();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                changed();
            }
        });
    }

    @SuppressWarnings("unchecked")
    public static InfiniteScrollAdapter wrap(RecyclerView.Adapter adapter) {
        return new InfiniteScrollAdapter(adapter);
    }

    /**
     * The wrapped adapter's position of this adapter's position
     */
    public int getRealPosition(int position) {
        int count = wrapped.getItemCount();
        return count == 0 ? position : position % count;
    }

    private int startPosition() {
        int count = wrapped.getItemCount();
        int middle = ENDLESS_COUNT / 2;
        return middle - middle % count;
    }

    private void changed() {
        notifyDataSetChanged();
        if (wrapped.getItemCount() == 0) {
            placed = false;
        } else if (!placed && recyclerView != null) {
            placed = true;
            recyclerView.scrollToPosition(startPosition());
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        wrapped.onAttachedToRecyclerView(recyclerView);
        if (wrapped.getItemCount() > 0 && !placed) {
            placed = true;
            recyclerView.scrollToPosition(startPosition());
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        wrapped.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    @Override
    public T onCreateViewHolder(ViewGroup parent, int viewType) {
        return wrapped.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(T holder, int position) {
        wrapped.onBindViewHolder(holder, getRealPosition(position));
    }

    @Override
    public int getItemViewType(int position) {
        return wrapped.getItemViewType(getRealPosition(position));
    }

    @Override
    public int getItemCount() {
        return wrapped.getItemCount() == 0 ? 0 : ENDLESS_COUNT;
    }
}
