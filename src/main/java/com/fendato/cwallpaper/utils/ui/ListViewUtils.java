/*
 * Factory helpers for list parts: empty-state views with a hint text, gray 2dp divider decorations
 * that skip the last item and the header and footer, and a placeholder image chosen by a code.
 */
package com.fendato.cwallpaper.utils.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.utils.CUtils;
import com.fendato.cwallpaper.widget.EasyRecyclerView.decoration.DividerDecoration;

public class ListViewUtils {

    public static View createEmptyView(Context context, String hint) {
        // Inflated with a null parent, so the root's layout_ attributes are not applied and the
        // returned view has no parent yet.
        View view = LayoutInflater.from(context).inflate(R.layout.view_empty, null);
        TextView textView = (TextView) view.findViewById(R.id.view_empty_tv);
        textView.setText(hint);
        return view;
    }

    /**
     * Same as createEmptyView but uses the light layout; both layouts must contain view_empty_tv.
     */
    public static View createEmptyLightView(Context context, String hint) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_empty_light, null);
        TextView textView = (TextView) view.findViewById(R.id.view_empty_tv);
        textView.setText(hint);
        return view;
    }

    public static DividerDecoration createDivider() {
        DividerDecoration itemDecoration = new DividerDecoration(Color.GRAY, CUtils.dpToPx(2.0F));
        itemDecoration.setDrawLastItem(false);
        itemDecoration.setDrawHeaderFooter(false);
        return itemDecoration;
    }

    public static DividerDecoration createInsetDivider() {
        // Passes dpToPx(80) and 0 as two extra arguments after the color and height used by the
        // plain divider.
        DividerDecoration itemDecoration = new DividerDecoration(Color.GRAY,
                CUtils.dpToPx(2.0F), CUtils.dpToPx(80.0F), 0);
        itemDecoration.setDrawLastItem(false);
        itemDecoration.setDrawHeaderFooter(false);
        return itemDecoration;
    }

    public static ImageView createHolderImage(Context context, int placeholder) {
        int imageRes = 0;
        // Only 0 (story) and 2 (book) are mapped. Any other code leaves imageRes at 0, which is
        // still passed to Glide. The view wraps its content.
        switch (placeholder) {
            case 0:
                imageRes = R.drawable.ic_holder_story;
                break;
            case 2:
                imageRes = R.drawable.ic_holder_book;
                break;
        }
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Glide.with(context).load(Integer.valueOf(imageRes)).into(imageView);
        return imageView;
    }
}
