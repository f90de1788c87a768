/*
 * Fills a story card with the author's name and avatar, publish time, title, content and
 * like/comment/collect counts. Tapping the author area opens UserActivity with the publishing
 * user, and tapping the picture opens PicDetailActivity with the story's picture. setData casts
 * the item to TuringStory and forwards it to bindStory, which stores it in a field that the click
 * listeners read when tapped.
 */
package com.fendato.cwallpaper.module.recommend;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.model.bean.TUser;
import com.fendato.cwallpaper.model.bean.TuringStory;
import com.fendato.cwallpaper.module.account.UserActivity;
import com.fendato.cwallpaper.module.detail.PicDetailActivity;
import com.fendato.cwallpaper.utils.CUtils;
import com.fendato.cwallpaper.utils.Utils;
import com.fendato.cwallpaper.widget.AvatarView;
import com.fendato.cwallpaper.widget.EasyRecyclerView.adapter.BaseViewHolder;

public class  StoryViewHolder extends BaseViewHolder {

    private Context context;
    private TextView dataView;
    private TextView titleView;
    private TextView userNameView;
    private TextView publishTimeView;
    private TextView contentView;
    private ImageView picView;
    private AvatarView avatarView;
    private View userLayout;
    /**
     * The click listeners read this field at tap time, so after a recycled holder is rebound they
     * act on the new story.
     */
    private TuringStory story;

    @Override
    public void setData(Object data) {
        // Items that are not a TuringStory throw ClassCastException here.
        bindStory((TuringStory)data);
    }

    public StoryViewHolder(ViewGroup parent,Context context) {
        super(parent, R.layout.item_story_card);
        // This context is used for Glide, string lookups and starting both activities.
        this.context = context;
        contentView = (TextView) $(R.id.tv_story_content);
        userNameView = (TextView) $(R.id.tv_user_name);
        avatarView = (AvatarView) $(R.id.av_user_figure);
        publishTimeView = (TextView) $(R.id.tv_publish_time);
        picView = (ImageView) $(R.id.iv_story_pic);
        userLayout = $(R.id.layout_common_user);
        titleView = (TextView) $(R.id.tv_story_title);
        dataView = (TextView) $(R.id.tv_data);
    }

    public void bindStory(TuringStory totalStory) {
        this.story = totalStory;
        // A null publish user throws here. The exception is logged and the name view is
        // cleared.
        try{
            userNameView.setText(story.getPublishUser().getUsername());
        }catch (Exception e){
            userNameView.setText("");
            CUtils.logInfo("StoryViewHolder "+e.getMessage());
        }
        publishTimeView.setText(Utils.formatTime(story.getCreatedAt()));
        // Falls back to the launcher icon when there is no publisher or the figure URL is null or
        // empty; the resource id is boxed so that Glide loads it as a resource.
        if(story.getPublishUser()==null||TextUtils.isEmpty(story.getPublishUser().getFigureUrl()))
            Glide.with(context)
                    .load(Integer.valueOf(R.mipmap.ic_launcher))
                    .centerCrop()
                    .into(avatarView);
        else
            Glide.with(context)
                    .load(story.getPublishUser().getFigureUrl())
                    .asBitmap()
                    .into(avatarView);
        // A null or empty title shows the default story title string.
        if(TextUtils.isEmpty(totalStory.getTitle())){
            titleView.setText(context.getString(R.string.default_story_title));
        }
        else{
            titleView.setText(totalStory.getTitle());
        }
        contentView.setText(totalStory.getContent());
        // setOnClickListener replaces the previous listener, so each bind leaves exactly one
        // listener per view.
        userLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TUser user = story.getPublishUser();
                Intent i = new Intent(context, UserActivity.class);
                // If the story has no publishing user, the extra is null.
                i.putExtra("Turing_data",user);
                context.startActivity(i);
            }
        });
        picView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,PicDetailActivity.class);
                intent.putExtra("Turing_data",story.getTuringPic());
                context.startActivity(intent);
            }
        });

        // Each count is followed by its label string and separated by "  •  "; for example, 3
        // likes, 1 comment and 0 collects give "3" + like_count + "  •  1" + comment_count + "  •
        // 0" + collect_count.
        dataView.setText(story.getLikesCount()+context.getString(R.string.like_count)+"  •  "
        +story.getCommentCount()+context.getString(R.string.comment_count)+"  •  "
        +story.getCollectCount()+context.getString(R.string.collect_count));
    }
}
