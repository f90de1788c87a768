/*
 * Shows one wallpaper card: the image, its category name, and like, collect, comment and share
 * icons, re-bound each time the recycled holder gets a new TuringPic. On bind it loads the image
 * with Glide and, for a logged-in user, reads the local liked and collected flags through Rx
 * subscriptions that fill the liked and collected fields and set the icons. A like or collect tap
 * changes the icon at once, then asks TuringPicModel to apply the change. On success it flips the
 * flag, adjusts the pic's count and writes the local record; on failure it puts the icon back.
 * Comment and share taps start other activities with the pic's id and url as extras.
 */
package com.fendato.cwallpaper.module.recommend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.app.APP;
import com.fendato.cwallpaper.model.SqlModel;
import com.fendato.cwallpaper.model.TuringPicModel;
import com.fendato.cwallpaper.model.bean.TuringPic;
import com.fendato.cwallpaper.module.comment.CommentsActivity;
import com.fendato.cwallpaper.module.common.ShareCardActivity;
import com.fendato.cwallpaper.utils.Utils;
import com.fendato.cwallpaper.widget.EasyRecyclerView.adapter.BaseViewHolder;

import rx.Subscription;
import rx.functions.Action1;

public class PicViewHolder extends BaseViewHolder implements View.OnClickListener {
    private ImageView collectIcon;
    /**
     * Last confirmed collect state for the bound pic; only the local lookup or a successful remote
     * toggle changes it, never the icon's optimistic update.
     */
    private boolean collected;
    /**
     * Kept so a rebind can cancel the previous lookup; otherwise a slow result for an earlier pic
     * could overwrite this recycled holder's flag and icon.
     */
    private Subscription collectSubscription;
    private ImageView commentIcon;
    private TuringPic pic;
    private ImageView picView;
    private TextView categoryText;
    private ImageView likeIcon;
    private boolean liked;
    private Subscription likeSubscription;
    private ImageView shareIcon;
    private Context context;

    /**
     * Passes a null parent to the base class and sets no fields, so every view reference and the
     * context stay null.
     */
    protected PicViewHolder() {
        super(null);
    }

    public PicViewHolder(ViewGroup parent, Context context) {
        super(parent, R.layout.item_pic);
        this.context = context;
        picView = (ImageView) $(R.id.iv_pic);
        categoryText = (TextView) $(R.id.tv_category);
        likeIcon = (ImageView) $(R.id.iv_like);
        collectIcon = (ImageView) $(R.id.iv_collect);
        commentIcon = (ImageView) $(R.id.iv_comment);
        shareIcon = (ImageView) $(R.id.iv_share);
    }

    /**
     * The adapter's item must be a TuringPic; any other type fails the cast.
     */
    @Override public void setData(Object data) {
        bindPic((TuringPic) data);
    }

    public void bindPic(TuringPic pic) {
        // Lets the base holder keep the item before this holder stores its own reference and sets
        // up the views.
        super.setData(pic);
        this.pic = pic;
        likeIcon.setOnClickListener(this);
        collectIcon.setOnClickListener(this);
        shareIcon.setOnClickListener(this);
        commentIcon.setOnClickListener(this);
        // Loads the url with "-small" appended; thumbnail(0.1f) first shows a tenth-size copy, and
        // dontAnimate stops a fade when a recycled view gets a new image.
        Glide.with(context)
            .load(pic.getUrl() + "-small")
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .thumbnail(0.1f)
            .dontAnimate()
            .into(picView);
        // Needs the pic to have a classification; a null one throws here.
        categoryText.setText(pic.getClassification().getClassCnName());
        if (Utils.isLoggedIn()) {
            // Cancels a lookup still running from the previous bind before starting the one for
            // this pic.
            if (collectSubscription != null && !collectSubscription.isUnsubscribed()) {
                collectSubscription.unsubscribe();
            }
            collectSubscription = SqlModel.isPicCollected(APP.getContext(), pic.getObjectId())
                .subscribe(new Action1() {
                    @Override public void call(Object o) {
                        onCollectedLoaded((Boolean) o);
                    }

                    public void onCollectedLoaded(Boolean isCollected) {
                        collected = isCollected;
                        updateCollectIcon(isCollected);
                    }
                });
            if (likeSubscription != null && !likeSubscription.isUnsubscribed()) {
                likeSubscription.unsubscribe();
            }
            likeSubscription = SqlModel.isPicLiked(APP.getContext(), pic.getObjectId()).subscribe(new Action1() {
                @Override public void call(Object o) {
                    onLikedLoaded((Boolean) o);
                }

                public void onLikedLoaded(Boolean isLiked) {
                    liked = isLiked;
                    updateLikeIcon(isLiked);
                }
            });
        } else {
            // A logged-out user always sees both outline icons.
            updateCollectIcon(false);
            updateLikeIcon(false);
        }
    }

    @Override public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.iv_like:
                // The like tap does nothing when Utils.checkLogin returns false.
                if (!Utils.checkLogin((Activity) context)) {
                    break;
                }
                toggleLike();
                break;
            case R.id.iv_comment:
                intent = new Intent(context, CommentsActivity.class);
                intent.putExtra("Turing_id", pic.getObjectId());
                intent.putExtra("Turing_from", 1);
                intent.putExtra("Turing_content", pic.getUrl());
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.activity_in, 0);
                break;
            case R.id.iv_share:
                String userName =
                    pic.getCopyrightType().intValue() == 303 ? pic.getPublishUser().getUsername() : null;
                intent = new Intent(context, ShareCardActivity.class);
                intent.putExtra("Turing_id", pic.getObjectId());
                intent.putExtra("Turing_url", pic.getUrl());
                intent.putExtra("Turing_name", userName);
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.activity_in, 0);
                break;
            case R.id.iv_collect:
                if (Utils.checkLogin((Activity) context)) {
                    toggleCollect();
                    break;
                }
                break;
        }
    }

    /**
     * Unboxes the argument, so a null value throws. The filled icon has its tint cleared, and
     * the outline icon is set with no tint call.
     */
    private void updateCollectIcon(Boolean isCollected) {
        if (isCollected) {
            collectIcon.setImageResource(R.drawable.ic_collect_fill);
            DrawableCompat.setTintList(collectIcon.getDrawable(), null);
            return;
        }
        collectIcon.setImageResource(R.drawable.ic_collect_outline);
    }

    /**
     * Same rules as updateCollectIcon: a null argument throws on unboxing, and only the filled
     * icon has its tint cleared.
     */
    private void updateLikeIcon(Boolean isLiked) {
        if (isLiked) {
            likeIcon.setImageResource(R.drawable.ic_like_fill);
            DrawableCompat.setTintList(likeIcon.getDrawable(), null);
            return;
        }
        likeIcon.setImageResource(R.drawable.ic_like_outline);
    }

    /**
     * Checks login again even though onClick has already checked it.
     */
    private void toggleCollect() {
        if (Utils.checkLogin((Activity) context)) {
            // Optimistic update: the icon shows the new state while the liked and collected flags
            // still hold the old one until the remote call confirms.
            updateCollectIcon(!collected);
            // Sends the flag as it was before the toggle; the callback flips it only after
            // success.
            TuringPicModel.setPicCollect(pic.getObjectId(), collected).subscribe(new Action1() {
                @Override public void call(Object o) {
                    onCollectToggled((Boolean) o);
                }

                public void onCollectToggled(Boolean succeeded) {
                    if (succeeded) {
                        // Example: collected false and a count of 5 become collected true and a
                        // count of 6 after a successful call.
                        collected = !collected;
                        if (collected) {
                            pic.setCollectCount(pic.getCollectCount() + 1);
                        } else {
                            pic.setCollectCount(pic.getCollectCount() - 1);
                        }
                        // The local record written through setPicCollect (the pair of isPicCollected, read
                        // above) mirrors the new collected flag.
                        SqlModel.setPicCollect(context, pic.getObjectId(), collected);
                        return;
                    }
                    // On failure the flag was never flipped, so this puts the icon back to the old
                    // state.
                    updateCollectIcon(collected);
                }
            });
        }
    }

    private void toggleLike() {
        if (Utils.checkLogin((Activity) context)) {
            // Like works the same way as collect: the icon first, then the flag and count after
            // the server replies.
            updateLikeIcon(!liked);
            // Sends the picture url only when the pic is being liked (liked still false); an
            // unlike sends an empty string.
            String url = !liked ? pic.getUrl() : "";
            TuringPicModel.setPicLike(pic.getObjectId(), liked, url).subscribe(new Action1() {
                @Override public void call(Object o) {
                    onLikeToggled((Boolean) o);
                }

                public void onLikeToggled(Boolean succeeded) {
                    if (succeeded) {
                        liked = !liked;
                        if (liked) {
                            pic.setLikesCount(pic.getLikesCount() + 1);
                        } else {
                            pic.setLikesCount(pic.getLikesCount() - 1);
                        }
                        // Keeps the local record that isPicLiked reads in step with the confirmed
                        // flag.
                        SqlModel.setPicLike(context, pic.getObjectId(), liked);
                        return;
                    }
                    updateLikeIcon(liked);
                }
            });
        }
    }
}
