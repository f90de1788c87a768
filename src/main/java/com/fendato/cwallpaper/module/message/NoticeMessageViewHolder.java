/*
 * Binds one notice to a row of the item_notice_message layout: sender avatar and name, formatted
 * creation time, two text fields, and a badge driven by the status value. Views are looked up once
 * in the constructor, and setData casts the adapter's item and hands it to bindNotice. Tapping the
 * sender area opens UserActivity with the sender passed as an extra under the key Turing_data.
 */
package com.fendato.cwallpaper.module.message;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.model.bean.NoticeMessage;
import com.fendato.cwallpaper.model.bean.TUser;
import com.fendato.cwallpaper.module.account.UserActivity;
import com.fendato.cwallpaper.utils.Utils;
import com.fendato.cwallpaper.widget.AvatarView;
import com.fendato.cwallpaper.widget.EasyRecyclerView.adapter.BaseViewHolder;

public class NoticeMessageViewHolder extends BaseViewHolder {
    private AvatarView avatar;
    private TextView userName;
    private TextView publishTime;
    private TextView content;
    private TextView detail;
    private ImageView badge;
    private View userLayout;
    private Context context;


    /**
     * The context is kept for Glide loads and for starting the user screen from the click
     * listener.
     */
    public NoticeMessageViewHolder(ViewGroup parent, Context context) {
        super(parent, R.layout.item_notice_message);
        this.context = context;
        avatar = (AvatarView) $(R.id.av_user_figure);
        userName = (TextView) $(R.id.tv_user_name);
        publishTime = (TextView) $(R.id.tv_publish_time);
        content = (TextView) $(R.id.tv_content);
        detail = (TextView) $(R.id.tv_detail);
        badge = (ImageView) $(R.id.tv_badge);
        userLayout = $(R.id.layout_common_user);
    }

    @Override
    public void setData(Object data) {
        bindNotice((NoticeMessage) data);
    }

    public void bindNotice(final NoticeMessage notice) {
        super.setData(notice);

        // The listener is set again on every bind so it captures the notice now shown; otherwise a
        // recycled holder would open the previous sender.
        userLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TUser user = notice.getSendUser();
                Intent intent = new Intent(context, UserActivity.class);
                intent.putExtra("Turing_data", user);
                context.startActivity(intent);
            }
        });

        // TextUtils.isEmpty is true for both null and an empty string, so either case falls back
        // to the launcher icon. A real URL first loads a tenth-size thumbnail and caches the
        // transformed result on disk.
        if (!TextUtils.isEmpty(notice.getSendUser().getFigureUrl())) {
            Glide.with(context).load(notice.getSendUser().getFigureUrl()).asBitmap().centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .thumbnail(0.1f)
                    .into(avatar);
        } else {
            Glide.with(context).load(R.mipmap.ic_launcher).centerCrop().into(avatar);
        }

        userName.setText(notice.getSendUser().getUsername());
        publishTime.setText(Utils.formatTime(notice.getCreatedAt()));
        content.setText(notice.getDetail());
        // Null content clears the detail text. Non-null content is written except for target type
        // 1, where detail is cleared.
        if (notice.getContent() != null) {
            if (notice.getTargetType() != 1) {
                detail.setText(notice.getContent());
            } else {
                detail.setText("");
            }
        } else {
            detail.setText("");
        }

        // Only status 101 shows the badge. INVISIBLE rather than GONE keeps its space, so the row
        // layout does not shift between rows with and without the badge.
        if (notice.getStatus().equals(101)) {
            badge.setVisibility(View.VISIBLE);
        } else {
            badge.setVisibility(View.INVISIBLE);
        }
    }
}
