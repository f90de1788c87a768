/*
 * Binds one hottest-album record into a list item showing the publisher's name and avatar, the
 * album title and details, a cover image, the picture count and an original-work badge. setData
 * casts the adapter's item to HottestAlbum and hands it to bindAlbum, which writes every view on
 * each call. The cover comes from one of three sources: a resized base URL that falls back to the
 * "-small" URL if loading fails, the "-small" URL directly, or a bundled drawable when there is no
 * cover. A tap on the avatar opens the publisher's user page, except when the holder's context is
 * a UserActivity.
 */
package com.fendato.cwallpaper.module.recommend;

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
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.model.bean.HottestAlbum;
import com.fendato.cwallpaper.model.bean.TUser;
import com.fendato.cwallpaper.module.account.UserActivity;
import com.fendato.cwallpaper.utils.Utils;
import com.fendato.cwallpaper.widget.AvatarView;
import com.fendato.cwallpaper.widget.EasyRecyclerView.adapter.BaseViewHolder;

/**
 * Item view holder whose Context is used both for Glide requests and for starting the user page.
 */
public class HottestAlbumViewHolder extends BaseViewHolder {

    private static final Interpolator interpolator = new DecelerateInterpolator();
    private ImageView coverImage;
    private AvatarView avatar;
    private TextView userName;
    private TextView picCount;
    private TextView albumTitle;
    private TextView originalBadge;
    private TextView albumDetail;
    private Context context;

    /**
     * The super call inflates item_pic_album into the parent, and $ then finds each child view by
     * id within that item.
     */
    public HottestAlbumViewHolder(ViewGroup viewGroup, Context context) {
        super(viewGroup, R.layout.item_pic_album);
        this.context = context;
        coverImage = (ImageView) $(R.id.iv_turing_pic);
        avatar = (AvatarView) $(R.id.av_user_figure);
        userName = (TextView) $(R.id.tv_user_name);
        albumTitle = (TextView) $(R.id.tv_album_title);
        picCount = (TextView) $(R.id.tv_pic_count);
        originalBadge = (TextView) $(R.id.tv_original);
        albumDetail = (TextView) $(R.id.tv_album_detail);
    }

    @Override
    public void setData(Object object) {
        // The object must be a HottestAlbum, or the cast throws ClassCastException.
        bindAlbum((HottestAlbum) object);
    }

    /**
     * The album, its picture album and its publishing user are dereferenced without checks, so all
     * three must be non-null.
     */
    public void bindAlbum(HottestAlbum album){
        //展示作者信息
        //显示名称
        userName.setText(album.getPicAlbum().getPublishUser().getUsername());
        //如果相册有详情，则展示
        if (!TextUtils.isEmpty(album.getPicAlbum().getDetails())) {
            // Details are shown only when non-empty, otherwise the view is cleared; TextUtils.isEmpty treats null as empty.
            albumDetail.setText(album.getPicAlbum().getDetails());
        } else {
            // Clearing matters because the holder can be bound again for another album, and the
            // old details would otherwise stay on screen.
            albumDetail.setText("");
        }
        //显示相册标题
        albumTitle.setText(album.getPicAlbum().getAlbumName());
        // A non-empty avatar URL is loaded as a bitmap into the AvatarView. Without one, the
        // launcher icon is set directly, which also replaces any avatar left from an earlier bind.
        if (!TextUtils.isEmpty(album.getPicAlbum().getPublishUser().getFigureUrl())) {
            Glide.with(context)
                    .load(album.getPicAlbum().getPublishUser().getFigureUrl())
                    .asBitmap()
                    .into(avatar);
        } else {
            avatar.setImageResource(R.mipmap.ic_launcher);
        }
        //显示相册封面
        if (album.getPicAlbum().getCoverPic() != null && !TextUtils.isEmpty(album.getPicAlbum().getCoverPic().getUrl())) {
            // Both branches below need a non-empty cover URL. When a base URL also exists, it is
            // passed through Utils.resizeImageUrl with "700" to get the higher-quality image.
            if (album.getPicAlbum().getCoverPic().getBaseUrl() != null) {

                //如果封面高质量可用
                final String imageUrl = Utils.resizeImageUrl(album.getPicAlbum().getCoverPic().getBaseUrl(), "700");
                // SOURCE disk caching stores the downloaded data itself. The listener only acts on
                // failure, by starting a second request for the small variant.
                Glide.with(context)
                        .load(imageUrl)
                        .crossFade()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .centerCrop()
                        .listener(new RequestListener<String, GlideDrawable>() {
                            // The fallback URL is the cover URL with "-small" appended, for
                            // example "x/y.jpg" becomes "x/y.jpg-small".
                            @Override
                            public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean b) {
                                //如果无法加载封面，则重新加载加载封面小图
                                Glide.with(context)
                                        .load((album.getPicAlbum().getCoverPic().getUrl() + "-small"))
                                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                        .centerCrop()
                                        .crossFade()
                                        .into(coverImage);
                                // Returning false leaves Glide's normal failure handling on the
                                // first target in place while the fallback request runs.
                                return false;
                            }

                            // Returning false lets Glide put the loaded drawable into the view
                            // with its cross-fade.
                            @Override
                            public boolean onResourceReady(GlideDrawable glideDrawable, String s, Target<GlideDrawable> target, boolean b, boolean b1) {
                                return false;
                            }
                        })
                        .into(coverImage);
            } else {
                //加载封面小图
                Glide.with(context)
                        .load((album.getPicAlbum().getCoverPic().getUrl() + "-small"))
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .centerCrop()
                        .crossFade()
                        .into(coverImage);
            }
        } else {
            //如果相册没有封面
            Glide.with(context)
                    .load(R.drawable.ic_turing_monster)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(coverImage);
        }

        // The exact class is compared, so a subclass of UserActivity would still get the click
        // listener. Inside UserActivity itself, no listener is set here.
        if (context.getClass() != UserActivity.class) {
            //如果并非从用户页打开相册，则支持点击头像跳转
            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //打开用户页
                    TUser user = album.getPicAlbum().getPublishUser();

                    // The publisher goes out as the "Turing_data" extra, together with a fixed
                    // "Turing_id" of 3.
                    Intent intent = new Intent(context, UserActivity.class);
                    intent.putExtra("Turing_id", 3);
                    intent.putExtra("Turing_data", user);
                    context.startActivity(intent);
                }
            });
        }

        // The count string is the number followed by a string resource; for example, 12 gives "12"
        // plus the pic_count text.
        String count = album.getPicAlbum().getPicCount() + context.getString(R.string.pic_count);
        picCount.setText(count);
        //显示是否原创
        if(album.getPicAlbum().getOriginal()){
            // INVISIBLE hides the badge but keeps its layout space, so non-original albums keep
            // the same item layout.
            originalBadge.setVisibility(View.VISIBLE);
        }else {
            originalBadge.setVisibility(View.INVISIBLE);
        }

    }
}
