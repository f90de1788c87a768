/*
 * One row of the follower list: the avatar, name and follow button for the user inside a UserSub.
 * bindUser loads the avatar with Glide and asks SqlModel whether that user is followed. It then
 * wires the button to toggle the follow through TUserModel; on success it changes the current
 * user's follow count and saves the local record. The followed flag and followSubscription are
 * shared by the lookup and the toggle, and each new request first calls unsubscribeFollow.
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

public class UserListViewHolder extends BaseViewHolder {

    private AvatarView avatar;
    private TextView nameView;
    private TextView followButton;
    private Context context;
    /**
     * The last confirmed follow state for the bound user; while a toggle is pending, the button
     * may show the opposite.
     */
    private boolean followed;
    /**
     * A single slot for both lookup and toggle requests, so a recycled row can cancel work started
     * for the previous user.
     */
    private Subscription followSubscription;

    @Override
    public void setData(Object o) {
        bindUser((UserSub) o);
    }

    public UserListViewHolder(ViewGroup parent, Context context) {
        super(parent, R.layout.item_user_horizontal);
        avatar = (AvatarView) $(R.id.av_user_figure);
        nameView = (TextView) $(R.id.tv_user_name);
        followButton = (TextView) $(R.id.tv_follow);
        this.context = context;
    }

    public void bindUser(final UserSub userSub) {

        super.setData(userSub);

        //加载头像
        if (!TextUtils.isEmpty(userSub.getUser().getFigureUrl())) {
            // asBitmap decodes the avatar as a still bitmap for AvatarView.
            Glide.with(context)
                    .load(userSub.getUser().getFigureUrl())
                    .asBitmap()
                    .into(avatar);
        } else {
            // An empty URL falls back to the launcher icon, so a recycled row never keeps the last
            // user's avatar.
            Glide.with(context)
                    .load(R.mipmap.ic_launcher)
                    .into(avatar);
        }

        //加载用户名
        if (userSub.getUser().getUsername() != null)
            nameView.setText(userSub.getUser().getUsername());

        // Holders are recycled, so a pending request from an earlier bind is cancelled before the
        // new lookup.
        unsubscribeFollow();

        followSubscription = SqlModel.isUserFollowed(context, userSub.getUser().getObjectId())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        onFollowState((Boolean) o);
                    }

                    public void onFollowState(Boolean followedValue) {
                        followed = followedValue;
                        updateFollowButton(followedValue);
                    }
                });

        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button flips at once, but followed stays unchanged until the server answers.
                updateFollowButton(!followed);
                unsubscribeFollow();
                // The current state, not the new one, is passed to setFollow.
                followSubscription = TUserModel.setFollow(userSub.getUser().getObjectId(), followed)
                        .subscribe(new Action1() {
                            @Override
                            public void call(Object o) {
                                onFollowToggled((Boolean) o);
                            }

                            public void onFollowToggled(Boolean success) {
                                if (success) {
                                    // On success the flag flips and the current user's follow
                                    // count moves by one, for example 5 to 6 on follow or 5 to 4
                                    // on unfollow. The local record is then saved so the next
                                    // lookup sees the change.
                                    followed = !followed;
                                    if (followed)
                                        BmobUser.getCurrentUser(TUser.class).setFollowCount(BmobUser.getCurrentUser(TUser.class).getFollowCount() + 1);
                                    else
                                        BmobUser.getCurrentUser(TUser.class).setFollowCount(BmobUser.getCurrentUser(TUser.class).getFollowCount() - 1);
                                    SqlModel.setUserFollow(context, userSub.getUser().getObjectId(), followed);
                                } else
                                    updateFollowButton(followed);
                            }
                        });
            }
        });

    }

    /**
     * Followed shows white text on the pressed background; not followed shows the theme button
     * colour on the normal background.
     */
    private void updateFollowButton(Boolean followed) {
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

    /**
     * Only a live subscription is cancelled, so calling this with none, or twice, does nothing.
     */
    public void unsubscribeFollow() {
        if (followSubscription != null && !followSubscription.isUnsubscribed()) {
            followSubscription.unsubscribe();
        }
    }
}
