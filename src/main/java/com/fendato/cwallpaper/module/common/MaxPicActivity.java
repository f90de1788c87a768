/*
 * Full-screen viewer for one image in a MatchShortestEdgeImageView. onCreate inflates and binds
 * the layout, goes full screen and blanks the toolbar title. MaxPicPresenter then calls loadImage
 * with the address taken from the intent.
 */
package com.fendato.cwallpaper.module.common;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.app.base.BaseActivity;
import com.fendato.cwallpaper.app.bijection.RequiresPresenter;
import com.fendato.cwallpaper.widget.MatchShortestEdgeImageView;

@RequiresPresenter(MaxPicPresenter.class)
public class MaxPicActivity extends BaseActivity<MaxPicPresenter> {

    @BindView(R.id.image)
    MatchShortestEdgeImageView image;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_max_pic);
        ButterKnife.bind(this);

        // Keeps the other window flags, adds full screen, and clears layout-no-limits so the
        // window keeps to the screen bounds.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(params);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);


        onSetToolbar(toolbar);
        toolbar.setTitle("");
    }


    public void loadImage(String imageDir) {
        // Unlike MaxFigureActivity, this caches the source image on disk and cross-fades it in.
        Glide.with(this)
                .load(imageDir).diskCacheStrategy(DiskCacheStrategy.SOURCE).crossFade()
                .into(image);
    }

}
