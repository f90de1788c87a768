/*
 * Full-screen viewer that shows one image in a PinchImageView. onCreate inflates and binds the
 * layout, requests full screen and blanks the toolbar title. MaxFigurePresenter then calls
 * loadFigure with the image address taken from the intent.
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
import com.fendato.cwallpaper.widget.PinchImageView;

@RequiresPresenter(MaxFigurePresenter.class)
public class MaxFigureActivity extends BaseActivity<MaxFigurePresenter> {
    @BindView(R.id.figure)
    PinchImageView figure;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_max_figure);
        ButterKnife.bind(this);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Adds full screen to the existing window flags instead of replacing them, then clears
        // layout-no-limits so the window keeps to the screen bounds.
        params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(params);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        onSetToolbar(toolbar);
        toolbar.setTitle("");
    }


    public void loadFigure(String imageDir) {
        // dontAnimate shows the image with no transition, and the transformed result is what gets
        // cached on disk.
        Glide.with(this)
                .load(imageDir).diskCacheStrategy(DiskCacheStrategy.RESULT).dontAnimate()
                .into(figure);
    }

}
