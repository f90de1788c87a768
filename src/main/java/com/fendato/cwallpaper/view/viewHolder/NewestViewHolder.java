/*
 * Shows one wallpaper from a Pic in a grid cell, reusing the item_topic_pic layout and its image
 * view. setData passes the picture URL to Glide, which loads it asynchronously, crops it to fill
 * the cell and keeps the downloaded source in the disk cache.
 */
package com.fendato.cwallpaper.view.viewHolder;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.model.bean.Pic;
import com.fendato.cwallpaper.widget.EasyRecyclerView.adapter.BaseViewHolder;

/**
 * 壁纸网格（分类壁纸）中的一格：显示壁纸图片，用专题图片格子的布局
 */
public class NewestViewHolder extends BaseViewHolder<Pic> {

    private Context context;
    private ImageView mIvNewestPic;

    public NewestViewHolder(ViewGroup parent, Context context) {
        super(parent, R.layout.item_topic_pic);
        this.context = context;
        mIvNewestPic = $(R.id.iv_topic_pic);
    }

    @Override
    public void setData(Pic data) {
        // Glide is bound to the given context, so the request follows that context's lifecycle;
        // because into() targets the same image view on every rebind, a recycled cell replaces its
        // earlier request instead of showing a stale picture.
        Glide.with(context)
                .load(data.getUrl())
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(mIvNewestPic);
    }
}
