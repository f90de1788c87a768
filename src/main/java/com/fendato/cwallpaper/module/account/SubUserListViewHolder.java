/*
 * Renders one followed-user row: an avatar, a name and a follow toggle button. Binding loads the
 * avatar, then asks the local database whether this user is followed, and enables the button only
 * once the answer arrives. A tap flips the button at once and sends the change to the server. On
 * success it updates the cached current user's follow count and the local record; on failure it
 * restores the button. One subscription field holds whichever request is running, and each new
 * request cancels the previous one.
 */
package com.fendato.cwallpaper.module.account;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.bmob.v3.BmobUser;

import com.bumptech.glide.Glide;
import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.model.SqlModel;
import com.fendato.cwallpaper.model.TUserModel;
import com.fendato.cwallpaper.model.bean.TUser;
import com.fendato.cwallpaper.model.bean.UserSub;
import com.fendato.cwallpaper.utils.ui.ThemeManager;
import com.fendato.cwallpaper.widget.AvatarView;
import com.fendato.cwallpaper.widget.EasyRecyclerView.adapter.BaseViewHolder;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 关注用户列表的条目：头像、用户名、关注按钮
 */
public class SubUserListViewHolder extends BaseViewHolder {

    private AvatarView avatar;
    private TextView nameView;
    private TextView followButton;
    private Subscription subscription;
    /**
     * The last confirmed follow state for the bound user; it changes only after the database
     * lookup or a successful server update, not when the button is flipped ahead of the server's
     * answer.
     */
    private boolean followed;
    private Context context;

    @Override
    public void setData(Object data) {
        bindUser((UserSub) data);
    }

    public SubUserListViewHolder(ViewGroup parent, Context context) {
        super(parent, R.layout.item_user_horizontal);
        avatar = (AvatarView) $(R.id.av_user_figure);
        nameView = (TextView) $(R.id.tv_user_name);
        followButton = (TextView) $(R.id.tv_follow);
        this.context = context;
    }

    public void bindUser(final UserSub userSub) {
        super.setData(userSub);
        // An empty or null figure URL falls back to the app icon.
        if (!TextUtils.isEmpty(userSub.getSubUser().getFigureUrl())) {
            Glide.with(context)
                    .load(userSub.getSubUser().getFigureUrl())
                    .asBitmap().into(avatar);
        } else {
            Glide.with(context).
                    load(R.mipmap.ic_launcher).into(avatar);
        }
        // With a null username, the text view is left as it is.
        if (userSub.getSubUser().getUsername() != null) {
            nameView.setText(userSub.getSubUser().getUsername());
        }
        //检查数据库中是否已经关注该user，设置好关注按钮
        cancelRequest();
        // The button stays disabled until the lookup reports the state, so a tap cannot act before
        // followed is known.
        followButton.setEnabled(false);
        subscription = SqlModel.isUserFollowed(context, userSub.getSubUser().getObjectId()).subscribe(
                new Action1() {
                    @Override
                    public void call(Object o) {
                        onFollowLoaded((Boolean) o);
                    }

                    void onFollowLoaded(Boolean followed) {
                        SubUserListViewHolder.this.followed = followed;
                        updateFollowButton(followed);
                        followButton.setEnabled(true);
                    }
                }
        );
        //点击关注按钮
        followButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The new state is shown before the server answers, while followed still holds the
                // old value, which is what setFollow receives. Example: with followed false, a tap
                // shows the followed style and sends setFollow(id, false); on success, followed
                // becomes true and the follow count rises by 1.
                updateFollowButton(!followed);
                cancelRequest();
                subscription =TUserModel.setFollow(userSub.getSubUser().getObjectId(), followed).subscribe(
                        new Action1() {
                            @Override
                            public void call(Object o) {
                                onFollowToggled((Boolean) o);
                            }
                            void onFollowToggled(Boolean done) {
                                // On failure only the display is reverted to the unchanged
                                // followed value; neither the count nor the database is written.
                                if (done) {
                                    followed = !followed;
                                    if (followed) {
                                        BmobUser.getCurrentUser(TUser.class).setFollowCount(
                                                BmobUser.getCurrentUser(TUser.class).getFollowCount() + 1);
                                    } else {
                                        BmobUser.getCurrentUser(TUser.class).setFollowCount(
                                                BmobUser.getCurrentUser(TUser.class).getFollowCount() - 1);
                                    }
                                    // Keeps the local record in step, so the next bind's lookup
                                    // shows the new state.
                                    SqlModel.setUserFollow(context, userSub.getSubUser().getObjectId(), followed);
                                } else {
                                    updateFollowButton(followed);
                                }
                            }
                        }
                );
            }
        });
    }

    /**
     * 更新关注按钮的状态
     */
    private void updateFollowButton(Boolean followed) {
        // Followed shows white text on the pressed background; not followed shows the theme button
        // color on the normal background.
        if (followed) {
            followButton.setText(context.getString(R.string.action_followed));
            followButton.setTextColor(ContextCompat.getColor(context, R.color.white));
            followButton.setBackgroundResource(R.drawable.bg_button_press);
        } else {
            followButton.setText(context.getString(R.string.action_add_follow));
            followButton.setTextColor(ThemeManager.getThemeButtonColor(context));
            followButton.setBackgroundResource(R.drawable.bg_button_normal);
        }
    }

    public void cancelRequest() {
        // Only a live subscription is cancelled: the field is null before the first request, and a
        // finished subscription is skipped.
        if (subscription != null) {
            if (!subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
        }
    }
}
