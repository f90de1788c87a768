/*
 * Backs the daily recommendation carousel: each item is a card from item_image_card whose image is
 * loaded with Glide from the recommendation's picture URL. The activity wraps this adapter in an
 * InfiniteScrollAdapter, and the presenter fills it through clear and addAll.
 */
package com.fendato.cwallpaper.module.recommend;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.model.bean.DayRecommend;
import com.fendato.cwallpaper.widget.EasyRecyclerView.adapter.BaseViewHolder;
import com.fendato.cwallpaper.widget.EasyRecyclerView.adapter.RecyclerArrayAdapter;

/**
 * Description: 每日精选 adapter
 */
public class DayRecommendAdapter extends RecyclerArrayAdapter<DayRecommend> {

    private Context context;

    public DayRecommendAdapter(Context context){
        super(context);
        this.context = context;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new DayRecommendViewHolder(parent, context);
    }

    public class DayRecommendViewHolder extends BaseViewHolder {
        private ImageView image;


        public DayRecommendViewHolder(ViewGroup parent, Context context) {
            super(parent, R.layout.item_image_card);
            DayRecommendAdapter.this.context = context;
            image = (ImageView) $(R.id.image);
        }

        @Override
        public void setData(Object data) {
            bindRecommend((DayRecommend) data);
        }

        public void bindRecommend(DayRecommend data) {
            // The picture URL gets a fixed suffix before loading. DiskCacheStrategy.ALL keeps both
            // the downloaded and the cropped image on disk, so a card seen again while scrolling
            // need not be downloaded again.
            Glide.with(context)
                    .load(data.getPic().getUrl() + "-small")
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .into(image);
        }
    }
}
