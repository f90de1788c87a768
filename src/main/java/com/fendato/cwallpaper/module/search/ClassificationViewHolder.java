/*
 * Fills a classification row with its cover image, Chinese name and picture count. When a base
 * cover URL exists it is loaded first, with a listener that loads the regular cover into the same
 * view if that load fails; otherwise the regular cover is loaded directly. setData casts the item
 * and forwards it to bindClassification.
 */
package com.fendato.cwallpaper.module.search;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.model.bean.Classification;
import com.fendato.cwallpaper.widget.EasyRecyclerView.adapter.BaseViewHolder;

public class ClassificationViewHolder extends BaseViewHolder {

    private ImageView coverView;
    private TextView nameView;
    private TextView picCountView;
    private Context context;

    @Override
    public void setData(Object data) {
        // Items that are not a Classification throw ClassCastException here.
        bindClassification((Classification)data);
    }

    public ClassificationViewHolder(ViewGroup parent,Context context) {
        super(parent, R.layout.item_classification);
        this.context = context;
        coverView = (ImageView) $(R.id.iv_class_cover);
        nameView = (TextView) $(R.id.tv_class_name);
        picCountView = (TextView) $(R.id.tv_class_pic_count);
    }

    public void bindClassification (final Classification classification){
        super.setData(classification);

        // A non-null base cover URL is tried first, and the regular cover serves as the fallback.
        if(classification.getBaseCoverUrl()!=null){
            Glide.with(context)
                    .load(classification.getBaseCoverUrl())
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .centerCrop()
                    .listener(new RequestListener<String, Bitmap>() {
                        // Falls back to the regular cover when the base cover fails to load
                        @Override
                        public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                            // The classification is captured as final, so the fallback loads this
                            // row's regular cover even though it runs later.
                            Glide.with(ClassificationViewHolder.this.context)
                                    .load(classification.getCoverUrl())
                                    .asBitmap()
                                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                    .centerCrop()
                                    .into(coverView);
                            // Returning false lets Glide continue its normal failure handling on
                            // the target.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            // Returning false lets Glide put the bitmap into the view itself.
                            return false;
                        }
                    })
                    .into(coverView);

        }else{
            Glide.with(context)
                    .load(classification.getCoverUrl())
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .centerCrop()
                    .into(coverView);
        }
        nameView.setText(classification.getClassCnName());
        // For example, a count of 8 shows as 8 followed by the pic_count string.
        picCountView.setText(classification.getPicCount()+ context.getString(R.string.pic_count));
    }


}
