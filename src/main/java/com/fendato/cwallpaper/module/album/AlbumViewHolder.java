/*
 * Fills one album row with the publisher's name and avatar, the album title, details, picture
 * count, an "original" badge and a cover image. The cover is chosen in three steps: a resized base
 * URL with a fallback to the "-small" URL, the "-small" URL alone, or a bundled placeholder.
 * Unless the host is exactly UserActivity, tapping the avatar opens UserActivity for the
 * publisher. hostContext serves both as the Glide context and as the test for that click
 * behaviour.
 */
package com.fendato.cwallpaper.module.album;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.model.bean.PicAlbum;
import com.fendato.cwallpaper.model.bean.TUser;
import com.fendato.cwallpaper.module.account.UserActivity;
import com.fendato.cwallpaper.utils.Utils;
import com.fendato.cwallpaper.widget.AvatarView;
import com.fendato.cwallpaper.widget.EasyRecyclerView.adapter.BaseViewHolder;

public class AlbumViewHolder extends BaseViewHolder {

    /**
     * Used for Glide requests, string lookup and starting activities, and its class decides
     * whether avatar taps are wired.
     */
    private Context hostContext;
    private AvatarView avatarView;
    private ImageView picImage;
    private TextView userNameView;
    private TextView albumTitleView;
    private TextView picCountView;
    private TextView originalView;
    private TextView detailView;

    @Override
    public void setData(Object data) {
        // Any data that is not a PicAlbum throws ClassCastException here.
        final PicAlbum album = (PicAlbum) data;

        bindAlbum(album);

    }

    public AlbumViewHolder(ViewGroup parent, Context context) {
        super(parent, R.layout.item_pic_album);
        hostContext = context;

        picImage = (ImageView) $(R.id.iv_turing_pic);
        avatarView = (AvatarView) $(R.id.av_user_figure);
        userNameView = (TextView) $(R.id.tv_user_name);
        albumTitleView = (TextView) $(R.id.tv_album_title);
        picCountView = (TextView) $(R.id.tv_pic_count);
        originalView = (TextView) $(R.id.tv_original);
        detailView = (TextView) $(R.id.tv_album_detail);
    }

    public void bindAlbum(final PicAlbum album) {
        userNameView.setText(album.getPublishUser().getUsername());
        // Null or empty details become an empty string, so a recycled row never keeps the previous
        // album's text.
        if (!TextUtils.isEmpty(album.getDetails()))
            detailView.setText(album.getDetails());
        else
            detailView.setText("");
        albumTitleView.setText(album.getAlbumName());
        // The avatar falls back to the launcher icon when the figure URL is null or empty.
        if (!TextUtils.isEmpty(album.getPublishUser().getFigureUrl()))
            Glide.with(hostContext).load(album.getPublishUser().getFigureUrl()).asBitmap().into(avatarView);
        else
            avatarView.setImageResource(R.mipmap.ic_launcher);

        // A missing cover or an empty cover URL drops to the placeholder branch; otherwise the
        // presence of a base URL decides between the resized request and the plain "-small" one.
        if (album.getCoverPic() != null && !TextUtils.isEmpty(album.getCoverPic().getUrl())) {
            if (album.getCoverPic().getBaseUrl() != null) {

                // "700" is passed as the size argument to Utils.resizeImageUrl, against "200" in
                // AlbumPicsViewHolder.
                String limitedUrl = Utils.resizeImageUrl(album.getCoverPic().getBaseUrl(), "700");
                Glide.with(hostContext)
                        .load(limitedUrl)
                        .crossFade()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .centerCrop()
                        .listener(new RequestListener<String, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                // If the resized request fails, the same ImageView is given a
                                // second request for the "-small" URL.
                                Glide.with(hostContext)
                                        .load(album.getCoverPic().getUrl() + "-small")
                                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                        .centerCrop()
                                        .crossFade()
                                        .into(picImage);

                                // Returning false leaves Glide's own failure handling to run as
                                // well.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                return false;
                            }
                        })
                        .into(picImage);
            } else {
                Glide.with(hostContext)
                        .load(album.getCoverPic().getUrl() + "-small")
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .centerCrop()
                        .crossFade()
                        .into(picImage);
            }
        } else {
            // RESULT caches the transformed placeholder rather than its source image.
            Glide.with(hostContext)
                    .load(R.drawable.ic_turing_monster)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(picImage);
        }

        // Comparing exact classes means rows shown inside UserActivity get no avatar listener,
        // while a subclass of UserActivity would still get one.
        if (!(hostContext.getClass() == UserActivity.class)) {
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TUser tUser = album.getPublishUser();
                    Intent intent = new Intent(hostContext, UserActivity.class);
                    // The value 3 is sent under "Turing_id", with the publisher under
                    // "Turing_data".
                    intent.putExtra("Turing_id", 3);
                    intent.putExtra("Turing_data", tUser);
                    hostContext.startActivity(intent);
                }
            });
        }

        // The count is followed directly by the pic_count string, for example 12 followed by that
        // text.
        String countText = album.getPicCount()
                + hostContext.getString(R.string.pic_count);
        picCountView.setText(countText);

        // INVISIBLE keeps the badge's space, so rows lay out the same whether or not the album is
        // original.
        if (album.getOriginal())
            originalView.setVisibility(View.VISIBLE);
        else
            originalView.setVisibility(View.INVISIBLE);
    }
}
