/*
 * Binds one picture-type subscription item into a card: publisher avatar, name, publish time,
 * album caption and the picture, loaded through Glide with a scale-in animation. bindNews does the
 * work, and the base class's setData is redirected to it. When the picture has a base URL, a 200
 * resize of it is loaded, and ScaleImageListener falls back to the "-small" URL if that fails;
 * otherwise the "-small" URL is loaded directly. Tapping the user block opens the publisher's
 * page, and tapping the album label opens the album.
 */
package com.fendato.cwallpaper.module.subscribe;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.model.bean.SubNews;
import com.fendato.cwallpaper.model.bean.TUser;
import com.fendato.cwallpaper.module.account.UserActivity;
import com.fendato.cwallpaper.module.album.AlbumDetailActivity;
import com.fendato.cwallpaper.utils.Utils;
import com.fendato.cwallpaper.widget.AvatarView;
import com.fendato.cwallpaper.widget.EasyRecyclerView.adapter.BaseViewHolder;

public class SubPicViewHolder extends BaseViewHolder implements View.OnClickListener {

    private AvatarView avatar;
    private TextView userName;

    private TextView publishTime;

    private TextView detail;

    /**
     * Package-visible so ScaleImageListener can load its fallback into it.
     */
    ImageView picView;

    private TextView albumView;

    /**
     * Activity supplied by the fragment, used for Glide, strings and starting activities;
     * ScaleImageListener reads it too.
     */
    Context context;

    /**
     * Set on each bind, so onClick opens the user of the most recently bound item.
     */
    private TUser publishUser;

    private View userLayout;
    /**
     * One shared decelerating interpolator for every scale-in animation, including
     * ScaleImageListener's.
     */
    static final Interpolator interpolator = new DecelerateInterpolator();

    public void bindNews(SubNews news) {
        // Calls the base setData directly, because this class's own setData override would route
        // back here and recurse.
        super.setData(news);

        // Everything below reads the picture, publisher and album, so nothing is bound when the
        // item has no picture.
        if (news.getPic() != null) {

            publishUser = news.getPublishUser();
            userLayout.setOnClickListener(this);
            // A blank or null figure URL falls back to the app launcher icon.
            if (!TextUtils.isEmpty(news.getPublishUser().getFigureUrl()))
                Glide.with(context).load(news.getPublishUser().getFigureUrl()).asBitmap().centerCrop().diskCacheStrategy(DiskCacheStrategy.RESULT).thumbnail(0.1f).into(avatar);
            else
                Glide.with(context).load(R.mipmap.ic_launcher).centerCrop().into(avatar);

            userName.setText(news.getPublishUser().getUsername());

            publishTime.setText(news.getCreatedAt());
            // The caption is the localized prefix followed by the album name.
            detail.setText(context.getString(R.string.sub_detail_pic) + news.getPicAlbum().getAlbumName());

            if (news.getPic().getBaseUrl() != null) {
                // Asks Utils for a copy of the base URL sized by "200"; Utils decides how the size
                // goes into the URL.
                String preUrl = Utils.resizeImageUrl(news.getPic().getBaseUrl(), "200");
                Glide.with(context)
                        .load(preUrl)
                        .asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .centerCrop()//自适应大小
                        .thumbnail(0.1f)
                        .listener(new ScaleImageListener(this, news))
                        .animate(SubPicViewHolder::scaleInCover)
                        .into(picView);
            } else {
                Glide.with(context).load(news.getPic().getUrl() + "-small").asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .centerCrop()
                        .thumbnail(0.1f)
                        .animate(SubPicViewHolder::scaleInPicture)
                        .into(picView);
            }
            // A new listener is made on each bind and captures this item's album, so a recycled
            // card opens the album it now shows.
            albumView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, AlbumDetailActivity.class);
                    intent.putExtra("Turing_id", news.getPicAlbum().getObjectId());
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * Adapter-facing entry point; it casts and forwards, so the data must be a SubNews.
     */
    @Override
    public void setData(Object data) {
        bindNews((SubNews) data);
    }

    /**
     * Inflates item_sub_pic and looks up each child view once; every id must exist in that layout.
     */
    public SubPicViewHolder(ViewGroup parent, Context context) {
        super(parent, R.layout.item_sub_pic);
        this.context = context;
        avatar = (AvatarView) $(R.id.av_user_figure);
        userName = (TextView) $(R.id.tv_user_name);
        publishTime = (TextView) $(R.id.tv_publish_time);

        picView = (ImageView) $(R.id.iv_turing_pic);
        detail = (TextView) $(R.id.tv_detail);
        userLayout = $(R.id.layout_common_user);
        albumView = (TextView) $(R.id.iv_pic_album);
    }

    /**
     * Scales the cover from zero to full size over 600 ms.
     */
    static void scaleInCover(View v) {
        v.setScaleY(0.0f);
        v.setScaleX(0.0f);
        v.animate()
                .scaleY(1.0f)
                .scaleX(1.0f)
                .setDuration(600)
                .setInterpolator(interpolator)
                .start();
    }

    /**
     * Same 600 ms scale-in, used when the picture has no base URL.
     */
    static void scaleInPicture(View v) {
        v.setScaleY(0.0f);
        v.setScaleX(0.0f);
        v.animate()
                .scaleY(1.0f)
                .scaleX(1.0f)
                .setDuration(600)
                .setInterpolator(interpolator)
                .start();
    }

    @Override
    public void onClick(View v) {
        // Only the user block registers this holder as its click listener.
        switch (v.getId()) {
            case R.id.layout_common_user:
                Intent startIntent = new Intent(context, UserActivity.class);
                startIntent.putExtra("Turing_data", publishUser);
                context.startActivity(startIntent);
                break;
        }
    }

}
