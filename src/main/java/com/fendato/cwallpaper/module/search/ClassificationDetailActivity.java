/*
 * Screen listing one classification's pictures in a grid under a collapsing header that shows the
 * cover, the name and the picture count. The annotation ties it to ClassificationDetailPresenter,
 * which loads the data and calls showClassification. The activity supplies the layout, the
 * vertical list config and the cell view holder to ListActivity, and cancels the presenter's
 * request when it stops.
 */
package com.fendato.cwallpaper.module.search;

import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.app.base.list.ListActivity;
import com.fendato.cwallpaper.app.base.list.ListConfig;
import com.fendato.cwallpaper.app.bijection.RequiresPresenter;
import com.fendato.cwallpaper.config.Constant;
import com.fendato.cwallpaper.model.bean.Classification;
import com.fendato.cwallpaper.model.bean.TuringPic;
import com.fendato.cwallpaper.module.recommend.SimplePicViewHolder;
import com.fendato.cwallpaper.widget.EasyRecyclerView.adapter.BaseViewHolder;

@RequiresPresenter(ClassificationDetailPresenter.class)
public class ClassificationDetailActivity extends ListActivity<ClassificationDetailPresenter,TuringPic> {

    @BindView(R.id.iv_class_cover)
    ImageView ivClassCover;
    @BindView(R.id.tv_class_name)
    TextView tvClassName;
    @BindView(R.id.tv_class_pic_count)
    TextView tvClassPicCount;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_layout)
    CollapsingToolbarLayout toolbarLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @BindView fields; they stay null until this call, so the toolbar setup has to
        // follow it.
        ButterKnife.bind(this);

        onSetToolbar(toolbar);
        // Both titles are blanked so that the header's own name view is the only title shown.
        toolbarLayout.setTitleEnabled(false);
        toolbar.setTitle("");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the in-flight refresh or page request; nothing here reloads the list when the
        // screen comes back.
        getPresenter().cancelRequest();
    }

    @Override
    public int getLayout() {
        return R.layout.activity_classification_detail;
    }

    @Override
    public ListConfig getConfig() {
        // Starts from the shared list config and swaps in the vertical no-more, loading and error
        // layouts.
        return Constant.getListConfig().setNoMoreRes(R.layout.view_no_more_vertical)
                .setLoadMoreRes(R.layout.view_progresss_vertical)
                .setErrorRes(R.layout.view_error_vertical);
    }

    public void showClassification(Classification class_){

        // The base cover is used whenever its URL is non-null; otherwise the regular cover is
        // used, with no retry on the other URL here.
        if(class_.getBaseCoverUrl()!=null){
            Glide.with(this)
                    .load(class_.getBaseCoverUrl())
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .centerCrop()
                    .into(ivClassCover);
        }else{
            Glide.with(this)
                    .load(class_.getCoverUrl())
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .centerCrop()
                    .into(ivClassCover);
        }
        tvClassName.setText(class_.getClassCnName());
        // The count is followed by the pic_count string, for example 12 plus that label.
        tvClassPicCount.setText(class_.getPicCount()+getString(R.string.pic_count));
    }

    @Override
    public BaseViewHolder<TuringPic> getViewHolder(ViewGroup parent, int viewType) {
        // Every viewType gets a SimplePicViewHolder.
        return new SimplePicViewHolder(parent,this);
    }

}
