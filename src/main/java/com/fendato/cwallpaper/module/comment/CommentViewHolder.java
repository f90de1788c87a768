/*
 * Binds one comment row: avatar, name, time, like count and text, plus a quoted block when the
 * comment replies to another comment. Text is built as SpannableString with ClickableSpan, so
 * tapping the @name opens UserActivity for the target's publisher. A deleted comment shows
 * hint_comment_deleted instead of its text. When logged in, the like state is read asynchronously
 * from SqlModel. toggleLike updates the display first, then confirms through CommentModel.setLike,
 * and either commits the new count to the comment and local store or restores the previous
 * display.
 */
package com.fendato.cwallpaper.module.comment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.app.APP;
import com.fendato.cwallpaper.model.CommentModel;
import com.fendato.cwallpaper.model.SqlModel;
import com.fendato.cwallpaper.model.bean.TUser;
import com.fendato.cwallpaper.model.bean.UserComment;
import com.fendato.cwallpaper.module.account.UserActivity;
import com.fendato.cwallpaper.utils.Utils;
import com.fendato.cwallpaper.widget.AvatarView;
import com.fendato.cwallpaper.widget.ClickableMovementMethod;
import com.fendato.cwallpaper.widget.EasyRecyclerView.adapter.BaseViewHolder;

import rx.Subscription;
import rx.functions.Action1;

public class CommentViewHolder extends BaseViewHolder {
    private AvatarView avatarView;
    private TextView nameText, timeText, contentText, likeCountText, replyText;
    private LinearLayout replyLayout;
    private View commonUserLayout;
    private ImageView likeIcon;
    /**
     * Like state shown for the bound comment. It is set by the SqlModel lookup and flipped only
     * after a successful setLike.
     */
    private boolean liked;
    /**
     * The comment currently bound. A holder is rebound as rows scroll, so async callbacks compare
     * against this to see whether they still apply.
     */
    private UserComment comment;
    private Context context;
    /**
     * Pending like-state lookup, kept so the next bind can cancel it before its result lands on a
     * different comment.
     */
    private Subscription subscription;

    @Override
    public void setData(Object data) {
        bindComment((UserComment) data);
    }

    /**
     * The context is also cast to Activity in toggleLike for the login check, so it must be an
     * Activity.
     */
    public CommentViewHolder(ViewGroup parent, Context context) {
        super(parent, R.layout.item_comment);
        this.context = context;
        avatarView = (AvatarView) $(R.id.av_user_figure);
        nameText = (TextView) $(R.id.tv_user_name);
        timeText = (TextView) $(R.id.tv_publish_time);
        contentText = (TextView) $(R.id.tv_content);
        likeCountText = (TextView) $(R.id.tv_like_count);
        replyText = (TextView) $(R.id.tv_reply_content);
        likeIcon = (ImageView) $(R.id.iv_like);
        replyLayout = (LinearLayout) $(R.id.layout_reply);
        commonUserLayout = $(R.id.layout_common_user);

    }

    public void bindComment(final UserComment userComment) {
        super.setData(userComment);
        comment = userComment;
        updateLikeCount(userComment.getLikesCount());

        commonUserLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUserPage(userComment.getPublishUser());
            }
        });

        // A null or empty avatar URL falls back to the launcher icon.
        if (!TextUtils.isEmpty(userComment.getPublishUser().getFigureUrl())) {
            Glide.with(context)
                    .load(userComment.getPublishUser().getFigureUrl())
                    .asBitmap()
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .thumbnail(0.1f)
                    .into(avatarView);
        } else {
            //如果头像为空，则加载本地默认头像
            Glide.with(context).load(R.mipmap.ic_launcher).centerCrop().into(avatarView);

        }
        nameText.setText(userComment.getPublishUser().getUsername());
        timeText.setText(Utils.formatTime(userComment.getCreatedAt()));

        //是否有回复评论
        replyLayout.setVisibility(View.GONE);
        SpannableString spannableString;

//        如果该评论为回复评论就会有一个被回复的内容。检测该内容是否已经被删除,如果已经删除，则显示该内容已下架
        if (userComment.getTargetComment() != null && userComment.getTargetComment().getPublishUser() != null) {
            replyLayout.setVisibility(View.VISIBLE);
            final String targetName = userComment.getTargetComment().getPublishUser().getUsername();
            String replyContent = "";
            String hintInvalided = context.getString(R.string.hint_comment_deleted);
            // getDelete returns a Boolean that may be null; null counts as not deleted.
            if (userComment.getTargetComment().getDelete() != null && userComment.getTargetComment().getDelete()) {
                spannableString = new SpannableString(hintInvalided);
            } else {
                replyContent = "@" + targetName + "：" + userComment.getTargetComment().getContent();
                spannableString = new SpannableString(replyContent);
                // The span covers '@' plus the name. For example, with target "Ann" the text
                // "@Ann：…" highlights indices 0 to 3, and the colon is excluded.
                spannableString.setSpan(new ClickableSpan() {
                                            @Override
                                            public void onClick(View widget) {
                                                openUserPage(userComment.getTargetComment().getPublishUser());
                                            }

                                            @Override
                                            public void updateDrawState(TextPaint ds) {
                                                ds.setColor(ContextCompat.getColor(context, R.color.colorAccent));
                                                ds.setUnderlineText(false);
                                            }
                                        }, 0, targetName.length() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                );
            }
            replyText.setText(spannableString);
            replyText.setMovementMethod(ClickableMovementMethod.getInstance());
            replyText.setFocusable(false);
            replyText.setClickable(false);
            replyText.setLongClickable(false);

            String deleteContent;
            //该评论发布者删除了这个评论,显示该评论已下架
            if (userComment.getDelete() != null && userComment.getDelete()) {
                deleteContent = context.getString(R.string.hint_comment_deleted);
                spannableString = new SpannableString(deleteContent);
            } else {
                replyContent = "回复@" + targetName + "：" + userComment.getContent();
                spannableString = new SpannableString(replyContent);
                //使目标用户ID可点击
                spannableString.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                openUserPage(userComment.getTargetComment().getPublishUser());
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                ds.setColor(ContextCompat.getColor(context, R.color.colorAccent));
                                ds.setUnderlineText(false);
                            }
                        },
                        2,//"回复"两个字不能高亮
                        targetName.length() + 3,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                );
            }

        } else if (userComment.getDelete() != null && userComment.getDelete()) {
            String hintInvalided = context.getString(R.string.hint_comment_deleted);
            spannableString = new SpannableString(hintInvalided);
        } else {
            spannableString = new SpannableString(userComment.getContent());
        }
        contentText.setText(spannableString);
        contentText.setMovementMethod(ClickableMovementMethod.getInstance());
        contentText.setClickable(false);
        contentText.setFocusable(false);
        contentText.setLongClickable(false);
        //设置当前用户是否已经点赞过了，使点赞显示不同的样式
        if (Utils.isLoggedIn()) {
            // Cancels the lookup from a previous bind so its result cannot change the icon for
            // this comment.
            if (subscription != null && !subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
            subscription = SqlModel.isCommentLiked(APP.getContext(), userComment.getObjectId()).subscribe(new Action1() {
                @Override
                public void call(Object response) {
                    handleLikeState((Boolean) response);
                }

                public void handleLikeState(Boolean response) {
                    liked = response;
                    updateLikeIcon(liked);
                }
            });
        }
        likeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleLike();
            }
        });

    }

    private void openUserPage(TUser user) {
        Intent intent = new Intent(context, UserActivity.class);
        intent.putExtra("Turing_data", user);
        context.startActivity(intent);
    }

    private void updateLikeIcon(Boolean status) {
        if (status) {
            likeIcon.setImageResource(R.drawable.ic_like_fill);
        } else {
            likeIcon.setImageResource(R.drawable.ic_like_outline);
        }
    }

    private void updateLikeCount(Integer likesCount) {
        // Zero or less shows an empty label; for example, 3 shows "3".
        if (likesCount > 0) {
            likeCountText.setText("" + likesCount);
        } else {
            likeCountText.setText("");
        }
    }

    //处理点赞事件
    private void toggleLike() {
        // Nothing happens unless checkLogin returns true.
        if (Utils.checkLogin((Activity) context)) {
            // The display is updated before the server answers, while the stored count stays
            // unchanged. For example, a liked comment with 5 likes shows the outline icon and 4.
            updateLikeIcon(!liked);
            if (liked) {
                updateLikeCount(comment.getLikesCount() - 1);
            } else {
                updateLikeCount(comment.getLikesCount() + 1);
            }

            String replyContent = "";
            // Comment text is sent only when liking; unliking sends an empty string.
            if (!liked) replyContent = comment.getContent();
            // Captured so the callback updates the comment that was tapped even if the holder has
            // been rebound to another comment by then.
            final UserComment target = comment;
            final boolean wasLiked = liked;
            CommentModel.setLike(target.getObjectId(), wasLiked, replyContent).subscribe(new Action1() {
                @Override
                public void call(Object arg) {
                    handleLikeResult((Boolean) arg);
                }

                public void handleLikeResult(Boolean response) {
                    if (response) {
                        if (wasLiked) {
                            target.setLikesCount(target.getLikesCount() - 1);
                        } else {
                            target.setLikesCount(target.getLikesCount() + 1);
                        }
                        // liked flips only if the holder still shows the same comment; the count
                        // and the SqlModel record are updated either way.
                        if (target == comment) liked = !wasLiked;
                        //数据库存储
                        SqlModel.setCommentLike(context, target.getObjectId(), !wasLiked);
                    } else if (target == comment) {
                        // On a false result the display is rebuilt from the unchanged stored count
                        // and the old like state.
                        updateLikeIcon(liked);
                        updateLikeCount(target.getLikesCount());

                    }
                }
            });
        }
    }
}
