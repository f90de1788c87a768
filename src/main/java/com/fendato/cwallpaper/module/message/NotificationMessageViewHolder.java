/*
 * Renders one notification as its title, detail and formatted creation time. For message type 655
 * it also shows a feedback block with the feedback content. The constructor looks up every view
 * once, and bindItem fills them each time the holder is bound.
 */
package com.fendato.cwallpaper.module.message;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.model.bean.NotificationMessage;
import com.fendato.cwallpaper.utils.Utils;
import com.fendato.cwallpaper.widget.EasyRecyclerView.adapter.BaseViewHolder;

public class NotificationMessageViewHolder extends BaseViewHolder {

    private TextView titleView;
    private TextView timeView;
    private ImageView badgeView;
    private TextView detailView;
    private LinearLayout feedbackLayout;
    private TextView feedbackContentView;
    private Context context;

    @Override
    public void setData(Object o) {
        // The adapter's entry point; it casts the item, so binding anything other than a
        // NotificationMessage throws.
        bindItem((NotificationMessage) o);
    }

    public NotificationMessageViewHolder(ViewGroup viewGroup, Context context) {
        super(viewGroup, R.layout.item_notification_message);
        this.context = context;
        badgeView = (ImageView) $(R.id.tv_badge);
        titleView = (TextView) $(R.id.tv_title);
        timeView = (TextView) $(R.id.tv_publish_time);
        detailView = (TextView) $(R.id.tv_detail);
        feedbackLayout = (LinearLayout) $(R.id.layout_feedback);
        feedbackContentView = (TextView) $(R.id.tv_feedback_content);
    }

    public void bindItem(NotificationMessage notificationMessage) {

        super.setData(notificationMessage);

        titleView.setText(notificationMessage.getTitle());
        detailView.setText(notificationMessage.getDetail());
        // createdAt goes through the app's Utils.formatTime, the same value the presenter uses as
        // its paging cursor.
        timeView.setText(Utils.formatTime(notificationMessage.getCreatedAt()));

        // equals is called on the message type, so the type must be non-null. For type 655,
        // getFeedbackInfo must also be non-null because its content is read right away.
        if (notificationMessage.getMessageType().equals(655)) {
            feedbackLayout.setVisibility(View.VISIBLE);
            feedbackContentView.setText(notificationMessage.getFeedbackInfo().getContent());
        } else {
            // Holders are reused, so this branch hides a feedback block left over from an earlier
            // type-655 item. GONE also removes its space from the row.
            feedbackLayout.setVisibility(View.GONE);
        }
    }
}
