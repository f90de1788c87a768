/*
 * Fills one story row in a list: the publisher's name and avatar, the formatted creation time, the
 * title (or a default title when it is blank), the body and a word count. Tapping the user area
 * opens the publisher's profile. The adapter calls setData, which casts the item to TuringStory
 * and passes it to bindStory.
 */
package com.fendato.cwallpaper.module.story;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.model.bean.TUser;
import com.fendato.cwallpaper.model.bean.TuringStory;
import com.fendato.cwallpaper.module.account.UserActivity;
import com.fendato.cwallpaper.utils.Utils;
import com.fendato.cwallpaper.widget.AvatarView;
import com.fendato.cwallpaper.widget.EasyRecyclerView.adapter.BaseViewHolder;

public class TuringStoryViewHolder extends BaseViewHolder{
  private Context context;



  private TextView wordCountView;
  private TextView contentView;
  private TextView titleView;
  private TextView userNameView;
  private AvatarView avatarView;
  private TextView publishTimeView;
  /**
   * The story bound most recently; the click listener reads it when tapped, so a reused row opens
   * the publisher it shows now.
   */
  private TuringStory story;
  private View userLayout;

  @Override
  public void setData(Object data) {
    bindStory((TuringStory) data);
  }

  /**
   * Finds every child view once in the item_story layout that the base class inflates.
   */
  public TuringStoryViewHolder(ViewGroup parent, Context context) {
    super(parent, R.layout.item_story);
    this.context=context;
    wordCountView=(TextView)$(R.id.tv_story_count);
    contentView=(TextView)$(R.id.tv_story_content);
    titleView=(TextView)$(R.id.tv_story_title);
    userNameView=(TextView)$(R.id.tv_user_name);
    avatarView=(AvatarView)$(R.id.av_user_figure);
    publishTimeView=(TextView)$(R.id.tv_publish_time);
    userLayout=$(R.id.layout_common_user);
  }

  public void bindStory(TuringStory _story){
    super.setData(_story);
    story=_story;
    userNameView.setText(_story.getPublishUser().getUsername());
    publishTimeView.setText(Utils.formatTime(_story.getCreatedAt()));
    // Either branch sets an image, which replaces any avatar a reused row showed before.
    if(!TextUtils.isEmpty(_story.getPublishUser().getFigureUrl())){
      Glide
          .with(context)
          .load(_story.getPublishUser().getFigureUrl())
          .asBitmap()
          .into(avatarView);
    }else {
      avatarView.setImageResource(R.mipmap.ic_launcher);
    }
    if(TextUtils.isEmpty(_story.getTitle())){
      titleView.setText(context.getString(R.string.default_story_title));
    }else {
      titleView.setText(_story.getTitle());
    }
    contentView.setText(_story.getContent());
    // The count comes from the trimmed content followed by the localized suffix, so the content
    // must not be null.
    String count= Utils.countWords(_story.getContent().trim())+ context
        .getString(R
        .string.word_count);
    wordCountView.setText(count);
    // A new listener is set on every bind, replacing the one from the row's previous story.
    userLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        TUser user=story.getPublishUser();
        Intent intent=new Intent(context,UserActivity.class);
        // Passes the publisher to UserActivity under the "Turing_data" extra.
        intent.putExtra("Turing_data",user);
        context.startActivity(intent);
      }
    });
  }
}
