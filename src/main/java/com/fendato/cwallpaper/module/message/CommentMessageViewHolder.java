/*
 * Row holder for one comment message, inflated from item_comment_message with its views found by
 * the base class's $ helper. bindMessage fills the sender's avatar and name, the formatted time, a
 * "commented on your ..." line chosen by target type and an info line about the commented target.
 * It also sets the comment body or a deleted hint, and an unread badge. Every view is set on each
 * bind because holders are recycled.
 */
package com.fendato.cwallpaper.module.message;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.model.bean.CommentMessage;
import com.fendato.cwallpaper.utils.Utils;
import com.fendato.cwallpaper.widget.AvatarView;
import com.fendato.cwallpaper.widget.ClickableMovementMethod;
import com.fendato.cwallpaper.widget.EasyRecyclerView.adapter.BaseViewHolder;

public class CommentMessageViewHolder extends BaseViewHolder<CommentMessage> {
    private AvatarView avatar;
    private TextView nameView, timeView, detailView, contentView ,infoView;
    private ImageView badge;
    /**
     * The fragment's activity, used for Glide loads and string lookups.
     */
    private Context context;

    public CommentMessageViewHolder(ViewGroup parent, Context context) {
        super(parent, R.layout.item_comment_message);
        this.context = context;
        avatar = $(R.id.av_user_figure);
        nameView = $(R.id.tv_user_name);
        timeView = $(R.id.tv_publish_time);
        detailView = $(R.id.tv_detail);
        contentView = $(R.id.tv_content);
        badge = $(R.id.tv_badge);
        infoView = $(R.id.tv_info);
    }

    @Override public void setData(CommentMessage data) {
        // Routed through bindMessage, which also passes the data to the base class via
        // super.setData.
        bindMessage(data);
    }

    public void bindMessage(CommentMessage data) {
        super.setData(data);
        // A null or empty figure URL falls back to the launcher icon, so a recycled row never
        // keeps an earlier sender's avatar.
        if (!TextUtils.isEmpty(data.getSendUser().getFigureUrl())) {
            // Loads a center-cropped bitmap, caches the transformed result on disk, and shows a
            // thumbnail at 10% size first.
            Glide.with(context).load(data.getSendUser().getFigureUrl())
                    .asBitmap().centerCrop().diskCacheStrategy(DiskCacheStrategy.RESULT).thumbnail(0.1f).into(avatar);
        } else {
            avatar.setImageResource(R.mipmap.ic_launcher);
        }
        nameView.setText(data.getSendUser().getUsername());
        timeView.setText(Utils.formatTime(data.getCreatedAt()));
        String string = "";
        // Cleared before the switch because some branches leave it alone: type 1 always, type 2
        // when content is null, and type 5 when there is no target comment.
        infoView.setText("");
        switch (data.getTargetType()){
            case 0:
                // Example: type 0 shows "commented on your story"; if the content is empty, the
                // info line falls back to the default story title.
                string = "评论了你的" + "故事";
                if (TextUtils.isEmpty(data.getContent())){
                    infoView.setText(context.getString(R.string.default_story_title));
                }else{
                    infoView.setText(data.getContent());
                }
                break;

            case 1:
                string = "评论了你的" + "图片";
                break;

            case 2:
                string = "评论了你的" + "记本";
                if (data.getContent() != null) {
                    infoView.setText(data.getContent());
                }
                break;

            case 4:
                string = "评论了你的" + "专题";
                infoView.setText(data.getContent());
                break;

            case 5:
                string = "评论了你的" + "评论";
                // For a reply, the info line shows the replied-to comment's text, or the deleted
                // hint; a null delete flag counts as not deleted.
                if (data.getComment().getTargetComment() != null){
                    if (data.getComment().getTargetComment().getDelete() != null &&
                            data.getComment().getTargetComment().getDelete()) {
                        infoView.setText(context.getString(R.string.hint_comment_deleted));
                    }
                    else {
                        infoView.setText(data.getComment().getTargetComment().getContent());
                    }
                }
                break;
        }
        detailView.setText(string);

        SpannableString spannableString;
        // The same rule applies to the comment itself: only a non-null true delete flag swaps its
        // text for the deleted hint.
        if (data.getComment().getDelete() != null && data.getComment().getDelete()){
            spannableString = new SpannableString(context.getString(R.string.hint_comment_deleted));
        }else {
            spannableString = new SpannableString(data.getComment().getContent());
        }
        contentView.setText(spannableString);
        contentView.setMovementMethod(ClickableMovementMethod.getInstance());
        // These come after setMovementMethod, which can make a TextView focusable and clickable;
        // turning that off again keeps taps going to the row's own click handling.
        contentView.setFocusable(false);
        contentView.setClickable(false);
        contentView.setLongClickable(false);

        // Only status 101 shows the badge, and any other status hides it; INVISIBLE keeps its
        // space in the layout.
        if (data.getStatus().equals(101)){
            badge.setVisibility(View.VISIBLE);
        }else {
            badge.setVisibility(View.INVISIBLE);
        }
    }
}
