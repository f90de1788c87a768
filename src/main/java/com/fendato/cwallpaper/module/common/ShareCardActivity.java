/*
 * Share card screen: the presenter fills a card view with a picture, user, text, an optional
 * target comment and a name, and shares it to the platform picked in a bottom sheet. The "next"
 * button opens the sheet. Picking an item dismisses the sheet before delegating to the presenter's
 * shareCard. Results from QQ and Weibo come back through onActivityResult and onNewIntent. They
 * are forwarded to the presenter's share helper when one exists. Leaving by cancel or back deletes
 * the presenter's temporary image file before finishing.
 */
package com.fendato.cwallpaper.module.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.app.base.BaseActivity;
import com.fendato.cwallpaper.app.bijection.RequiresPresenter;
import com.fendato.cwallpaper.model.bean.TUser;
import com.fendato.cwallpaper.widget.AvatarView;
import com.fendato.cwallpaper.widget.bottomsheetbuilder.BottomSheetBuilder;
import com.fendato.cwallpaper.widget.bottomsheetbuilder.BottomSheetMenuDialog;
import com.fendato.cwallpaper.widget.bottomsheetbuilder.adapter.BottomSheetItemClickListener;

/**
 * 分享卡片：图片、故事或评论画成一张卡片，由 ShardCardPresenter 按启动时的 extras 填充，
 * 选择平台后把卡片转成图片分享。
 */
@RequiresPresenter(ShardCardPresenter.class)
public class ShareCardActivity extends BaseActivity<ShardCardPresenter> implements BottomSheetItemClickListener {

    private View shareCard;
    private ImageView ivSharePic;
    private View userLayout;
    private AvatarView avUserFigure;
    private TextView tvUserName;
    private TextView tvContent;
    private TextView tvTargetComment;
    private TextView tvName;

    /**
     * Created at the end of onCreate; the next button reads it only when clicked, and by then it
     * is set.
     */
    private BottomSheetMenuDialog bottomSheetDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_card);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        shareCard = findViewById(R.id.share_card);
        ivSharePic = (ImageView) findViewById(R.id.iv_share_pic);
        userLayout = findViewById(R.id.ll_share_user);
        avUserFigure = (AvatarView) findViewById(R.id.av_user_figure);
        tvUserName = (TextView) findViewById(R.id.tv_user_name);
        tvContent = (TextView) findViewById(R.id.tv_share_content);
        tvTargetComment = (TextView) findViewById(R.id.tv_target_comment);
        tvName = (TextView) findViewById(R.id.tv_share_name);

        onSetToolbar(toolbar);
        toolbar.setTitle("");

        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        findViewById(R.id.tv_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.show();
            }
        });

        // Item clicks come back to onBottomSheetItemClick through setItemClickListener(this).
        bottomSheetDialog = new BottomSheetBuilder(this, R.style.BottomSheetBuilder_DialogStyle)
                .setMode(0)
                .setMenu(R.menu.menu_share)
                .expandOnStart(true)
                .setItemClickListener(this)
                .createDialog();
    }

    /** 图片卡片：只有图片和署名 */
    public void showPicCard() {
        // Picture cards hide the author row and the text body; the name line is handled separately
        // by setName.
        userLayout.setVisibility(View.GONE);
        tvContent.setVisibility(View.GONE);
    }

    /** 署名为空时不显示 */
    public void setName(String name) {
        if (TextUtils.isEmpty(name)) {
            tvName.setVisibility(View.GONE);
        } else {
            tvName.setVisibility(View.VISIBLE);
            // For example, the name "foo" displays as "© foo".
            tvName.setText("© " + name);
        }
    }

    public void setUser(TUser user) {
        // A null user leaves the avatar and name as the layout set them.
        if (user == null) return;
        if (!TextUtils.isEmpty(user.getFigureUrl())) {
            Glide.with(this).load(user.getFigureUrl()).into(avUserFigure);
        } else {
            avUserFigure.setImageResource(R.mipmap.ic_launcher);
        }
        tvUserName.setText(user.getUsername());
    }

    public void setContent(String content) {
        tvContent.setText(content);
    }

    public void showTargetComment() {
        tvTargetComment.setVisibility(View.VISIBLE);
    }

    public void setTargetComment(String userName, String content) {
        // The two parts are joined with a full-width colon, e.g. "A" and "hi" give "A：hi";
        // visibility is set separately by showTargetComment.
        tvTargetComment.setText(userName + "：" + content);
    }

    public void setUrl(String url) {
        if (url != null) {
            // RESULT caches the transformed image rather than the original download; a null URL
            // leaves the image view unchanged.
            Glide.with(this).load(url).diskCacheStrategy(DiskCacheStrategy.RESULT).into(ivSharePic);
        }
    }

    /** 被画成分享图片的卡片 */
    public View getShareCard() {
        return shareCard;
    }

    @Override
    public void onBottomSheetItemClick(MenuItem item) {
        bottomSheetDialog.dismiss();
        getPresenter().shareCard(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // QQ 分享的结果
        if (getPresenter().getShareUtils() != null) {
            // Forwarded for any request and result code when the presenter has a share helper;
            // otherwise ignored.
            getPresenter().getShareUtils().onTencentActivityResult(data);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 微博分享的结果
        if (getPresenter().getShareUtils() != null) {
            getPresenter().getShareUtils().onWeiboActivityResult(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // The base back handling runs first, then finishActivity removes the temporary image.
        super.onBackPressed();
        finishActivity();
    }

    /** 退出时删除临时的分享图片 */
    @Override
    public void finishActivity() {
        // Deletion needs both a non-null file and an existing one; if either is missing, the
        // activity just finishes.
        if (getPresenter().getImageFile() != null && getPresenter().getImageFile().exists()) {
            getPresenter().getImageFile().delete();
        }
        finish();
    }
}
