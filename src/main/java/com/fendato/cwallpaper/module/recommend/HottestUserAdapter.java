/*
 * Adapter that feeds HottestUser items into a recycler list, showing each user's avatar, name and
 * a certification badge. OnCreateViewHolder takes the Context from the parent view and gives it to
 * each private holder, which uses it for Glide avatar loads.
 */
package com.fendato.cwallpaper.module.recommend;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.model.bean.HottestUser;
import com.fendato.cwallpaper.widget.EasyRecyclerView.adapter.BaseViewHolder;
import com.fendato.cwallpaper.widget.EasyRecyclerView.adapter.RecyclerArrayAdapter;

public class HottestUserAdapter extends RecyclerArrayAdapter<HottestUser> {
    private Context context;

    /**
     * The superclass receives null, so the Context used by holders comes from the parent view
     * instead.
     */
    protected HottestUserAdapter() {
        super(null);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // Overwritten every time a holder is created, with that parent's Context.
        context = parent.getContext();
        return new UserViewHolder(parent, context);
    }

    private class UserViewHolder extends BaseViewHolder {

        private ImageView avatar;
        private TextView userName;
        private Context context;
        private ImageView certBadge;


        /**
         * Inflates item_user_vertical and finds the avatar, name and badge views within it.
         */
        public UserViewHolder(ViewGroup parent, Context context) {
            super(parent, R.layout.item_user_vertical);
            this.context = context;
            avatar = (ImageView) $(R.id.av_user_figure);
            userName = (TextView) $(R.id.tv_user_name);
            certBadge = (ImageView) $(R.id.iv_cert);
        }

        @Override
        public void setData(Object object) {
            // The object must be a HottestUser, or the cast throws ClassCastException.
            bindUser((HottestUser) object);
        }

        public void bindUser(HottestUser user) {
            // Also passes the item to the base class's setData before binding the views.
            super.setData(user);

            // user.getUser() must be non-null. A non-empty figure URL is loaded as a bitmap;
            // otherwise the launcher icon is loaded center-cropped, which replaces any avatar from
            // an earlier bind.
            if (!TextUtils.isEmpty(user.getUser().getFigureUrl())) {
                Glide.with(context)
                        .load(user.getUser().getFigureUrl())
                        .asBitmap()
                        .into(avatar);
            } else {
                Glide.with(context)
                        .load(R.mipmap.ic_launcher)
                        .centerCrop()
                        .into(avatar);
            }

            userName.setText(user.getUser().getUsername());

            // GONE removes the badge from the layout for uncertified users, unlike the album
            // holder's INVISIBLE badge, which keeps its space.
            if(user.getUser().getCertification()){
                certBadge.setVisibility(View.VISIBLE);
            }else {
                certBadge.setVisibility(View.GONE);
            }

        }
    }
}
