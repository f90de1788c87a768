/*
 * Renders one menu entry as an icon, a title and a badge that is visible while the entry is
 * flagged as selected.
 */
package com.fendato.cwallpaper.module.message;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.model.bean.MessageMenuItem;
import com.fendato.cwallpaper.widget.EasyRecyclerView.adapter.BaseViewHolder;

public class MessageMenuViewHolder extends BaseViewHolder {

    private TextView titleView;
    private ImageView iconView;
    private ImageView badgeView;
    private Context context;

    @Override
    public void setData(Object o) {
        // The adapter's entry point; it casts the item, so binding anything other than a
        // MessageMenuItem throws.
        bindItem((MessageMenuItem) o);
    }

    public MessageMenuViewHolder(ViewGroup viewGroup, Context context) {
        super(viewGroup, R.layout.item_message_menu);
        this.context = context;
        titleView = (TextView) $(R.id.tv_title);
        iconView = (ImageView) $(R.id.iv_icon);
        badgeView = (ImageView) $(R.id.tv_badge);
    }

    public void bindItem(MessageMenuItem item) {

        super.setData(item);

        // The item's type is used directly as a drawable resource id.
        iconView.setImageResource(item.getType());
        titleView.setText(item.getTitle());
        // Both branches set visibility because holders are reused. INVISIBLE keeps the badge's
        // space, so flagged and unflagged entries keep the same layout.
        if (item.getSelected()) {
            badgeView.setVisibility(View.VISIBLE);
        } else {
            badgeView.setVisibility(View.INVISIBLE);
        }
    }
}
