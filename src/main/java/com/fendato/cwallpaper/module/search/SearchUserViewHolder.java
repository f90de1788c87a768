/*
 * Binds one search-result row: the avatar, the name and a follow toggle button. Each bind cancels
 * any pending request and then reads the locally stored follow state asynchronously to set the
 * button. It also installs a click handler that flips the button at once and sends the follow
 * change. On success the handler updates the current user's follow count and the local record; on
 * failure it puts the button back. The followed field and the single followSubscription are shared
 * by the bind-time lookup and the click handler, and both refer to whichever user was bound last.
 */
package com.fendato.cwallpaper.module.search;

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
import com.fendato.cwallpaper.utils.ui.ThemeManager;
import com.fendato.cwallpaper.widget.AvatarView;
import com.fendato.cwallpaper.widget.EasyRecyclerView.adapter.BaseViewHolder;

import rx.Subscription;
import rx.functions.Action1;

public class SearchUserViewHolder extends BaseViewHolder {
    private AvatarView avatar = (AvatarView) $(R.id.av_user_figure);
    private TextView nameView = (TextView) $(R.id.tv_user_name);
    private TextView followButton = (TextView) $(R.id.tv_follow);
    /**
     * Only one request at a time. Starting the lookup or a follow change cancels the previous one,
     * so a recycled row does not receive a result meant for the user it showed before.
     */
    private Subscription followSubscription;
    /**
     * The confirmed state. It is set by the lookup and flipped only after the server reports
     * success, never by the optimistic button change.
     */
    private boolean followed;
    private Context context;

    public SearchUserViewHolder(ViewGroup parent, Context context) {
        super(parent, R.layout.item_user_horizontal);
        this.context = context;
    }

    @Override
    public void setData(Object object) {
        setUser((TUser) object);
    }

    public void setUser(final TUser user) {
        super.setData(user);
        // A null or empty URL falls back to the launcher icon.
        if (!TextUtils.isEmpty(user.getFigureUrl())) {
            Glide.with(context)
                    .load(user.getFigureUrl())
                    .asBitmap()
                    .into(avatar);
        } else {
            Glide.with(context)
                    .load(Integer.valueOf(R.mipmap.ic_launcher))
                    .into(avatar);
        }
        // A null username leaves whatever text the row showed from its previous bind.
        if (user.getUsername() != null)
            nameView.setText(user.getUsername());
        //按钮状态
        cancelRequest();
        // The lookup is keyed by objectId, and its emitted value is cast to Boolean.
        followSubscription = SqlModel.isUserFollowed(context, user.getObjectId())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object object) {
                        handleFollowState((Boolean) object);
                    }

                    public void handleFollowState(Boolean followed) {
                        SearchUserViewHolder.this.followed = followed;
                        setFollowButton(followed);
                    }
                });
        //按钮点击事件
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button shows the new state immediately, while followed keeps the old one
                // until the request succeeds.
                setFollowButton(!followed);
                cancelRequest();
                // followed is still the pre-click value at this point, so that is the value passed
                // to setFollow.
                followSubscription = TUserModel.setFollow(user.getObjectId(), followed)
                        .subscribe(new Action1() {
                            @Override
                            public void call(Object object) {
                                handleFollowResult((Boolean) object);
                            }

                            public void handleFollowResult(Boolean success) {
                                if (success) {
                                    // Example: with followed false, success makes it true and
                                    // raises the cached current user's follow count by 1;
                                    // unfollowing lowers the count by 1.
                                    followed = !followed;
                                    if (followed) {
                                        BmobUser.getCurrentUser(TUser.class).setFollowCount(BmobUser.getCurrentUser(TUser.class).getFollowCount() + 1);
                                    } else {
                                        BmobUser.getCurrentUser(TUser.class).setFollowCount(BmobUser.getCurrentUser(TUser.class).getFollowCount() - 1);
                                    }
                                    // Saved locally so the next bind reads the new state through
                                    // isUserFollowed().
                                    SqlModel.setUserFollow(context, user.getObjectId(), followed);
                                } else
                                    setFollowButton(followed);
                            }

                        });

            }
        });
    }

    /**
     * Followed shows white text on the pressed background. Not followed shows the theme's button
     * color on the normal background.
     */
    private void setFollowButton(Boolean followed) {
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
     * Safe to call when nothing is pending or the request has already finished.
     */
    public void cancelRequest() {
        if (followSubscription != null && !followSubscription.isUnsubscribed()) {
            followSubscription.unsubscribe();
        }
    }
}
