/*
 * Shows the week's hottest pictures in eight fixed image views inside a scroll view with
 * pull-to-refresh, while HottestPresenter fetches the data and handles taps. The presenter calls
 * showPics with the results, and loads are triggered when the fragment becomes visible with
 * nothing loaded, or when the user swipes to refresh. The refresh spinner is turned off by the
 * presenter when a result or an error arrives, and also by a 3-second timer started on each
 * refresh. Stopping the fragment cancels the presenter's subscription, and resume and pause report
 * page start and end to the analytics agent under a fixed tag.
 */
package com.fendato.cwallpaper.module.recommend;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.app.bijection.BeamFragment;
import com.fendato.cwallpaper.app.bijection.RequiresPresenter;
import com.fendato.cwallpaper.model.bean.HottestPic;
import com.fendato.cwallpaper.model.bean.TuringPic;
import com.fendato.cwallpaper.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * The annotation links this fragment to HottestPresenter, which getPresenter() returns and which
 * receives every picture click.
 */
@RequiresPresenter(HottestPresenter.class)
public class HottestFragment extends BeamFragment<HottestPresenter> implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Page name passed to the analytics page-start and page-end calls.
     */
    private final String tag = "HottestFragment";

    @BindView(R.id.hottest_pic_three)
    ImageView hottestPicThree;
    @BindView(R.id.hottest_pic_two)
    ImageView hottestPicTwo;
    @BindView(R.id.hottest_pic_one)
    ImageView hottestPicOne;
    @BindView(R.id.hottest_pic_five)
    ImageView hottestPicFive;
    @BindView(R.id.hottest_pic_four)
    ImageView hottestPicFour;
    @BindView(R.id.tv_hottest_week)
    TextView tvHottestWeek;
    @BindView(R.id.layout_hottest_week)
    RelativeLayout layoutHottestWeek;
    @BindView(R.id.hottest_pic_six)
    ImageView hottestPicSix;
    @BindView(R.id.hottest_pic_seven)
    ImageView hottestPicSeven;
    @BindView(R.id.hottest_pic_eight)
    ImageView hottestPicEight;
    @BindView(R.id.scrollview)
    NestedScrollView scrollview;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;

    /**
     * Picture views in slot order, so list position i shows pics[i]. This order matches the
     * view-id-to-index mapping in HottestPresenter.onClick.
     */
    ArrayList<ImageView> picViews;


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_hottest, container, false);

        ButterKnife.bind(this, layout);

        // Spinner background uses the primary color and the spinning arc is white; swipes call
        // onRefresh on this fragment.
        refreshLayout.setProgressBackgroundColorSchemeColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.white));
        refreshLayout.setOnRefreshListener(this);

        picViews = new ArrayList<>();
        picViews.add(hottestPicOne);
        picViews.add(hottestPicTwo);
        picViews.add(hottestPicThree);
        picViews.add(hottestPicFour);
        picViews.add(hottestPicFive);
        picViews.add(hottestPicSix);
        picViews.add(hottestPicSeven);
        picViews.add(hottestPicEight);

        // The same presenter instance handles clicks for all eight views and tells them apart by
        // view id.
        hottestPicOne.setOnClickListener(getPresenter());
        hottestPicTwo.setOnClickListener(getPresenter());
        hottestPicThree.setOnClickListener(getPresenter());
        hottestPicFour.setOnClickListener(getPresenter());
        hottestPicFive.setOnClickListener(getPresenter());
        hottestPicSix.setOnClickListener(getPresenter());
        hottestPicSeven.setOnClickListener(getPresenter());
        hottestPicEight.setOnClickListener(getPresenter());

        return layout;
    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(tag);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(tag);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels any load still in progress, so its callbacks do not run after the fragment has
        // stopped.
        getPresenter().unsubscribe();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Loads only when no pictures are held yet, so switching back to this page does not
            // fetch again.
            getPresenter().loadIfEmpty();
        }
    }


    /**
     * 显示数据
     */
    public void showPics(final ArrayList<HottestPic> pics) {
        // The list must be non-empty, since the week label is read from the first entry; the
        // presenter only calls this with a non-empty list.
        tvHottestWeek.setText(pics.get(0).getWeek() + "");

        // The loop counter is an instance field, and there are only eight views, so more than
        // eight entries would make picViews.get throw IndexOutOfBoundsException.
        for (this.currentIndex = 0; currentIndex < pics.size(); currentIndex++) {
            final TuringPic pic = pics.get(currentIndex).getPic();
            // 回调异步执行，需保留当前的图片控件
            final ImageView picView = picViews.get(currentIndex);
            // With a base URL, a resized "700" image is requested first. Otherwise the "-small"
            // URL is loaded directly.
            if (pic.getBaseUrl() != null) {
                String url = Utils.resizeImageUrl(pic.getBaseUrl(), "700");

                // thumbnail(0.1f) shows a tenth-size version first. The pop-in animation runs once
                // the bitmap is set.
                Glide.with(getActivity())
                        .load(url)
                        .asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .centerCrop()
                        .thumbnail(0.1f)
                        .animate(HottestFragment::popInPic)
                        .listener(new RequestListener<String, Bitmap>() {
                            @Override
                            public boolean onException(Exception e, String s, Target<Bitmap> target, boolean b) {
                                // If the resized image fails, the small variant is loaded into the
                                // same captured view, with the same pop-in animation.
                                Glide.with(getActivity())
                                        .load((pic.getUrl() + "-small"))
                                        .asBitmap()
                                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                        .centerCrop()
                                        .thumbnail(0.1f)
                                        .animate(view -> {
                                            view.setScaleY(0);
                                            view.setScaleX(0);
                                            view.animate().scaleY(1).scaleX(1).setDuration(600).setInterpolator(interpolator).start();
                                        })
                                        .into(picView);
                                // Returning false keeps Glide's default failure handling for the
                                // first request.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap bitmap, String s, Target<Bitmap> target, boolean b, boolean b1) {
                                // Returning false lets Glide set the bitmap and run the animation.
                                return false;
                            }
                        }).into(picViews.get(currentIndex));
            } else {
                // No base URL, so the small image is loaded straight away with the same thumbnail
                // and pop-in settings.
                Glide.with(getActivity())
                        .load((pic.getUrl() + "-small"))
                        .asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .centerCrop()
                        .thumbnail(0.1f)
                        .animate(HottestFragment::popIn)
                        .into(picViews.get(currentIndex));
            }
        }
    }

    /**
     * Pop-in animation: scales the view from 0 to full size in both axes over 600 ms, slowing down
     * toward the end.
     */
    static void  popInPic(View view) {
        view.setScaleY(0);
        view.setScaleX(0);
        view.animate().scaleY(1).scaleX(1).setDuration(600).setInterpolator(interpolator).start();
    }

    /**
     * Index of the slot being filled by showPics; it is only meaningful during that loop.
     */
    int  currentIndex;

    /**
     * Same scale-from-zero animation as popInPic, used for pictures loaded straight from the small
     * URL.
     */
    static void  popIn(View view) {
        view.setScaleY(0);
        view.setScaleX(0);
        view.animate().scaleY(1).scaleX(1).setDuration(600).setInterpolator(interpolator).start();
    }

    /**
     * One DecelerateInterpolator shared by every pop-in animation in this class.
     */
    static final Interpolator interpolator = new DecelerateInterpolator();


    public void scrollToTop() {
        scrollview.smoothScrollTo(0, 0);
    }

    /**
     * Created when the fragment object is constructed; it runs the delayed spinner reset.
     */
    Handler handler = new Handler();

    @Override
    public void onRefresh() {
        getPresenter().loadPics();
        // Hides the spinner after 3000 ms even if the load has not finished yet. The presenter
        // also hides it when a result or an error arrives.
        handler.postDelayed(refreshRunnable, 1000 * 3);
    }

    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            setRefreshing(false);
        }
    };

    /**
     * The null check covers calls made when the layout was never bound or its references have been
     * cleared, such as the delayed runnable or a late presenter callback.
     */
    public void setRefreshing(boolean isRefresh) {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(isRefresh);
        }
    }
}
