/*
 * Shows a story-book card (cover, title, details, publisher avatar and name) and lets the user
 * share a picture of it through a bottom-sheet platform menu. The presenter fills the views
 * through loadCover, showTitleAndDetail and showUser. Choosing a sheet item sends it to the
 * presenter, which captures shareRelativeLayout and shares the compressed result. Platform replies
 * arrive in onActivityResult or onNewIntent and are forwarded to the presenter's ShareUtils.
 * Closing through cancel or back removes the presenter's temporary image before finishing.
 */
package com.fendato.cwallpaper.module.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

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
 * Ties the screen to ShareBookCardPresenter, which is also the type getPresenter returns through
 * the generic parameter.
 */
@RequiresPresenter(ShareBookCardPresenter.class)
public class ShareBookCardActivity extends BaseActivity<ShareBookCardPresenter> implements BottomSheetItemClickListener {


    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.iv_book_cover)
    ImageView ivBookCover;
    @BindView(R.id.tv_book_title)
    TextView tvBookTitle;
    @BindView(R.id.tv_book_detail)
    TextView tvBookDetail;
    @BindView(R.id.av_user_figure)
    AvatarView avUserFigure;
    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    @BindView(R.id.line)
    View line;
    @BindView(R.id.logo_text)
    ImageView logoText;
    @BindView(R.id.logo_text_one)
    ImageView logoTextOne;
    /**
     * Returned by getShareRelativeLayout; the presenter turns this region into the bitmap it
     * shares.
     */
    @BindView(R.id.share_relative_layout)
    RelativeLayout shareRelativeLayout;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.tv_next)
    TextView tvNext;

    /**
     * Created in onCreate and shown on every tap on next; both show and dismiss assume it was
     * built.
     */
    private BottomSheetMenuDialog bottomSheetDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_book_card);
        // Must run after setContentView, since the views are found in the layout it inflates;
        // before this call the bound fields are null.
        ButterKnife.bind(this);

        onSetToolbar(toolbar);
        // Clears the toolbar title so no text sits above the card.
        toolbar.setTitle("");

        // Building the sheet here means tv_next can show it right away.
        setupShareDialog();
    }

    private void setupShareDialog() {
        // Mode 0 and the share menu resource set the entries; passing this as listener routes each
        // choice to onBottomSheetItemClick.
        bottomSheetDialog = new BottomSheetBuilder(this, R.style.BottomSheetBuilder_DialogStyle)
                .setMode(0)
                .setMenu(R.menu.menu_share)
                .expandOnStart(true)
                .setItemClickListener(this)
                .createDialog();
    }

    /**
     * Nothing happens for a null URL. Otherwise Glide shows a thumbnail at 0.1 of full size, then
     * the centre-cropped cover, and keeps the transformed result in the disk cache.
     */
    public void loadCover(String coverUrl) {
        if (null != coverUrl) {
            Glide.with(this).load(coverUrl).diskCacheStrategy(DiskCacheStrategy.RESULT).thumbnail(0.1f).centerCrop().into(ivBookCover);
        }
    }

    /**
     * Null values are skipped, so the layout's own text stays in place for them.
     */
    public void showTitleAndDetail(String name, String details) {
        if (null != name) {
            tvBookTitle.setText(name);
        }
        if (null != details) {
            tvBookDetail.setText(details);
        }
    }

    /**
     * Skips everything for a null user. A non-empty figure URL is loaded as a bitmap with no
     * memory or disk caching, so it is downloaded again each time; a null or empty URL shows the
     * launcher icon instead.
     */
    public void showUser(TUser publishUser) {
        if (null != publishUser) {
            if (!TextUtils.isEmpty(publishUser.getFigureUrl())) {
                Glide.with(this).load(publishUser.getFigureUrl()).asBitmap().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(avUserFigure);
            } else {
                Glide.with(this).load(R.mipmap.ic_launcher).into(avUserFigure);
            }
            tvUserName.setTextColor(ContextCompat.getColor(this, R.color.white));
            tvUserName.setText(publishUser.getUsername());
        }
    }

    @Override
    public void onBottomSheetItemClick(MenuItem item) {
        // The sheet is closed first; the item then goes unchanged to shareToPlatform, which later
        // calls ShareUtils.onBottomSheetItemClick with it.
        bottomSheetDialog.dismiss();
        getPresenter().shareToPlatform(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result intent goes to the ShareUtils that the presenter built for the latest share.
        getPresenter().getShareUtils().onTencentActivityResult(data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent delivered to this running activity is passed to
        // ShareUtils.onWeiboActivityResult, the return path for that platform's share.
        getPresenter().getShareUtils().onWeiboActivityResult(intent);
    }

    /**
     * Matches the two button ids wired by the binding class: cancel cleans up and closes, next
     * opens the share sheet.
     */
    @OnClick({R.id.tv_cancel, R.id.tv_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                finishActivity();
                break;
            case R.id.tv_next:
                bottomSheetDialog.show();
                break;
        }
    }

    public RelativeLayout getShareRelativeLayout() {
        return shareRelativeLayout;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back is routed through finishActivity as well, so the temporary image is removed.
        finishActivity();
    }

    @Override
    public void finishActivity() {
        // delete the temporary share image
        if (getPresenter().getCompressFile() != null) {
            if (getPresenter().getCompressFile().exists()) {
                getPresenter().getCompressFile().delete();
            }
        }
        finish();
    }


}
