/*
 * Shows one wallpaper of a topic in a grid cell from a TopicPic, inflating item_topic_pic. setData
 * loads the URL through Glide with a center crop and keeps the original download in the disk
 * cache, so scrolling back to a cell can reuse the file without fetching it again.
 */
package com.fendato.cwallpaper.view.viewHolder;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.model.bean.TopicPic;
import com.fendato.cwallpaper.widget.EasyRecyclerView.adapter.BaseViewHolder;

/**
 * 专题壁纸网格中的一格：显示壁纸图片
 */
public class TopicPicViewHolder extends BaseViewHolder<TopicPic> {

    private Context context;
    private ImageView mIvTopicPic;

    public TopicPicViewHolder(ViewGroup parent, Context context) {
        super(parent, R.layout.item_topic_pic);
        this.context = context;
        mIvTopicPic = $(R.id.iv_topic_pic);
    }

    @Override
    public void setData(TopicPic data) {
        // DiskCacheStrategy.SOURCE stores the unmodified download rather than the cropped result,
        // so the same URL shown at a different size can reuse the cached file.
        Glide.with(context)
                .load(data.getUrl())
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(mIvTopicPic);
    }
}
