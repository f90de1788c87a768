/*
 * Shows one StoryBook as a grid cell. The constructor finds the cover, name and count views once,
 * and each setData call fills them through bindBook. The cover is loaded with Glide and
 * center-cropped.
 */
package com.fendato.cwallpaper.module.story;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.model.bean.StoryBook;
import com.fendato.cwallpaper.widget.EasyRecyclerView.adapter.BaseViewHolder;

public class StoryBookViewHolder extends BaseViewHolder {

    private Context context;
    private ImageView coverView;
    private TextView nameView;
    private TextView dataView;

    @Override
    public void setData(Object o){
        bindBook((StoryBook) o);
    }

    public StoryBookViewHolder(ViewGroup parent, Context context){
        super(parent, R.layout.item_story_book);
        this.context = context;
        coverView = (ImageView) $(R.id.iv_book_cover);
        nameView = (TextView) $(R.id.tv_book_name);
        dataView = (TextView) $(R.id.tv_data);
    }

    public void bindBook(StoryBook book) {
        // An empty name clears whatever text the recycled view already held.
        if (!TextUtils.isEmpty(book.getBookName())) {
            nameView.setText(book.getBookName());
        } else {
            nameView.setText("");
        }
        // DiskCacheStrategy.ALL caches the image on disk so it does not have to be downloaded
        // again when cells are rebound. Loading into the same view replaces the image left from
        // its previous book.
        Glide.with(context).load(book.getCoverUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().into(coverView);

        // The text is the story count followed by the story_count string resource. For example, 3
        // gives "3" plus that text, and a null count gives "null" plus that text.
        String str = book.getStoryCount()+context.getString(R.string.story_count);
        dataView.setText(str);
    }
}
