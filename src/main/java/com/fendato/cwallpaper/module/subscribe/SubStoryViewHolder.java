/*
 * Binds one story-type subscription item into a card: publisher avatar and name, publish time,
 * story book caption, title, body text and a word count. bindNews does the work, and setData
 * forwards to it. Tapping the user block opens the publisher's page, and tapping the book image
 * opens the story book's detail screen.
 */
package com.fendato.cwallpaper.module.subscribe;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.model.bean.SubNews;
import com.fendato.cwallpaper.model.bean.TUser;
import com.fendato.cwallpaper.model.bean.TuringStory;
import com.fendato.cwallpaper.module.account.UserActivity;
import com.fendato.cwallpaper.module.story.StoryBookDetailActivity;
import com.fendato.cwallpaper.utils.Utils;
import com.fendato.cwallpaper.widget.AvatarView;
import com.fendato.cwallpaper.widget.EasyRecyclerView.adapter.BaseViewHolder;

public class SubStoryViewHolder extends BaseViewHolder {

    private AvatarView avatar;
    private TextView userName;

    private TextView publishTime;

    private TextView contentView;

    private TextView detailView;
    private TextView countView;

    private TextView titleView;

    /**
     * Story of the most recently bound item.
     */
    private TuringStory story;

    private ImageView bookImage;

    private View userLayout;

    private Context context;

    public void bindNews(SubNews news) {
        // Calls the base setData, not this class's override, which would call back here.
        super.setData(news);
        // The story, its book and its publisher are all read below, so items without a story bind
        // nothing.
        if (news.getStory() != null) {
            story = news.getStory();

            userName.setText(news.getPublishUser().getUsername());

            publishTime.setText(news.getCreatedAt());
            // The caption is the localized prefix plus the book name.
            detailView.setText(context.getString(R.string.sub_detail_story) + news.getStoryBook().getBookName());
            // An empty or null title shows the default title string.
            if (TextUtils.isEmpty(story.getTitle())) {
                titleView.setText(context.getString(R.string.default_story_title));
            } else {
                titleView.setText(story.getTitle());
            }
            // Without a figure URL, the launcher icon is shown.
            if (!TextUtils.isEmpty(news.getPublishUser().getFigureUrl())) {
                Glide.with(context).load(news.getPublishUser().getFigureUrl()).asBitmap().into(avatar);
            } else {
                Glide.with(context).load(R.mipmap.ic_launcher).centerCrop().into(avatar);
            }
            contentView.setText(story.getContent());

            // Counts the words in the trimmed content and appends the localized unit; a count of
            // 120 gives "120" followed by the word_count string.
            String wordCount = Utils.countWords(story.getContent().trim())+context.getString(R.string.word_count);
            countView.setText(wordCount);

            //跳转到个人主页
            userLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The publisher is read from the captured item at tap time.
                    TUser user = news.getPublishUser();
                    Intent startIntent = new Intent(context, UserActivity.class);
                    startIntent.putExtra("Turing_data", user);
                    context.startActivity(startIntent);
                }
            });

            //打开书籍详情
            bookImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(context,StoryBookDetailActivity.class);
                    // The detail screen receives the book's objectId under "Turing_id".
                    intent.putExtra("Turing_id",news.getStoryBook().getObjectId());
                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    public void setData(Object data) {
        bindNews((SubNews) data);
    }

    /**
     * Inflates item_sub_story and finds each child view once; every id must exist in that layout.
     */
    public SubStoryViewHolder(ViewGroup parent, Context context) {
        super(parent, R.layout.item_sub_story);
        this.context = context;
        contentView = (TextView) $(R.id.tv_story_content);
        userName = (TextView) $(R.id.tv_user_name);
        avatar = (AvatarView) $(R.id.av_user_figure);
        publishTime = (TextView) $(R.id.tv_publish_time);
        countView = (TextView) $(R.id.tv_story_count);
        userLayout=$(R.id.layout_common_user);

        detailView=(TextView) $(R.id.tv_detail);
        titleView=(TextView) $(R.id.tv_story_title);
        bookImage=(ImageView) $(R.id.iv_story_book);
    }
}
