/*
 * Shows story books as cards with a cover image, a name and a story count. The adapter only
 * creates UserBookViewHolder rows, which inflate item_story_book_user. Each bind switches the text
 * visibility and the overlay tint by the book's selection flag, then loads the cover with Glide.
 */
package com.fendato.cwallpaper.module.account;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.model.bean.StoryBook;
import com.fendato.cwallpaper.widget.EasyRecyclerView.adapter.BaseViewHolder;
import com.fendato.cwallpaper.widget.EasyRecyclerView.adapter.RecyclerArrayAdapter;

public class UserBookAdapter extends RecyclerArrayAdapter<StoryBook> {

    /**
     * Kept for Glide and string lookups, which the non-static inner holder reaches through the
     * adapter.
     */
    private Context context;

    public UserBookAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewTyoe) {
        // The view type is ignored, so every row uses the same holder.
        return new UserBookViewHolder(parent);
    }

    public class UserBookViewHolder extends BaseViewHolder{

        private ImageView coverImage;
        private TextView nameText, countText;
        private ImageView coverView;

        @Override
        public void setData(Object o) {
            bindBook((StoryBook) o);
        }

        public UserBookViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_story_book_user);
            coverImage = (ImageView) $(R.id.iv_book_cover);
            nameText = (TextView) $(R.id.tv_book_name);
            countText = (TextView) $(R.id.tv_data);
            coverView = (ImageView) $(R.id.cover);
        }

        public void bindBook(StoryBook book){
            // A selected book shows its name and count over the accent tint. An unselected one
            // hides them with INVISIBLE, which keeps their layout space, and gets the primary
            // tint.
            if (book.getSelect()) {
                nameText.setVisibility(View.VISIBLE);
                countText.setVisibility(View.VISIBLE);
                coverView.setBackgroundResource(R.color.colorAccentTransparent);
            }
            else {
                nameText.setVisibility(View.INVISIBLE);
                countText.setVisibility(View.INVISIBLE);
                coverView.setBackgroundResource(R.color.colorPrimaryTransparent);
            }
            // The name is reset to an empty string because a recycled holder would otherwise keep
            // the previous book's name.
            if (!TextUtils.isEmpty(book.getBookName()))
                nameText.setText(book.getBookName());
            else
                nameText.setText("");
            // DiskCacheStrategy.ALL keeps both the source image and the cropped result on disk.
            Glide.with(context)
                    .load(book.getCoverUrl())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .into(coverImage);
            // The count is followed by the story_count string, so a count of 12 shows "12" and
            // then that text.
            countText.setText(book.getStoryCount() + context.getString(R.string.story_count));
        }
    }
}
