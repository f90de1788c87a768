/*
 * Adapter that feeds HottestBook items into a recycler list, using an inner view holder that shows
 * each book's name, cover and story count. OnCreateViewHolder takes the Context from the parent
 * view, keeps it, and passes it to each new holder, which uses it for Glide and string lookups
 * during binding.
 */
package com.fendato.cwallpaper.module.recommend;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.model.bean.HottestBook;
import com.fendato.cwallpaper.widget.EasyRecyclerView.adapter.BaseViewHolder;
import com.fendato.cwallpaper.widget.EasyRecyclerView.adapter.RecyclerArrayAdapter;

public class HottestBookAdapter extends RecyclerArrayAdapter<HottestBook> {

    private Context context;

    /**
     * The superclass receives null here, so the usable Context comes from the parent view in
     * OnCreateViewHolder.
     */
    protected HottestBookAdapter() {
        super(null);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // The field is overwritten every time a holder is created, with the Context of that
        // parent.
        context = parent.getContext();
        return new HottestBookViewHolder(parent, context);
    }

    /**
     * A non-static inner class, so each holder also refers to its enclosing adapter, while keeping
     * its own Context copy.
     */
    public class HottestBookViewHolder extends BaseViewHolder {
        private ImageView cover;
        private TextView bookName;
        private TextView storyCount;
        private Context context;

        public HottestBookViewHolder(ViewGroup parent, Context context) {
            super(parent, R.layout.item_story_book_mini);
            this.context = context;
            cover = (ImageView) $(R.id.iv_book_cover);
            bookName = (TextView) $(R.id.tv_book_name);
            storyCount = (TextView) $(R.id.tv_data);
        }

        @Override
        public void setData(Object object) {
            bindBook((HottestBook) object);
        }

        /**
         * book.getStoryBook() is dereferenced without checks, so it must be non-null.
         */
        public void bindBook(HottestBook book) {
            // A null or empty book name clears the field.
            if (!TextUtils.isEmpty(book.getStoryBook().getBookName())) {
                bookName.setText(book.getStoryBook().getBookName());
            } else {
                bookName.setText("");
            }

            //显示封面
            Glide.with(context)
                    .load(book.getStoryBook().getCoverUrl())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .into(cover);

            //故事数量
            final String count = book.getStoryBook().getStoryCount() + context.getString(R.string.story_count);
            // For example, 5 stories gives "5" followed by the story_count string resource.
            storyCount.setText(count);
        }
    }
}
