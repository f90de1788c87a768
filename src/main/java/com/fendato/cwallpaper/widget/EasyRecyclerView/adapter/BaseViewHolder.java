/*
 * Base holder for list rows that can inflate its item view from a layout resource into the
 * parent's context without attaching it, and binds one value in setData, which does nothing here.
 * The $ helper finds a child of the item view by id and casts it to whatever view type the caller
 * assigns it to.
 */
package com.fendato.cwallpaper.widget.EasyRecyclerView.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 列表条目的 ViewHolder 基类：由布局资源创建，setData 绑定一条数据
 */
public abstract class BaseViewHolder<M> extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public BaseViewHolder(ViewGroup parent, int res) {
        super(LayoutInflater.from(parent.getContext()).inflate(res, parent, false));
    }

    public void setData(M data) {
    }

    @SuppressWarnings("unchecked")
    protected <V extends View> V $(int id) {
        // The cast is unchecked, so assigning to a view type that does not match the layout fails
        // with a ClassCastException at the assignment.
        return (V) itemView.findViewById(id);
    }
}
