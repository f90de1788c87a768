/*
 * Shows a list of Pic objects as full-screen, swipeable pages. For each position, instantiateItem
 * inflates a page, starts a Glide load of that picture's URL into a pinch-zoom image view, and
 * attaches the page to the pager container; destroyItem detaches it again. The page View itself
 * serves as the pager's key object. A tap on any page's image goes through the one shared onClick
 * to the host activity's toggleOverlay.
 */
package com.fendato.cwallpaper.presenter.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.model.bean.Pic;
import com.fendato.cwallpaper.view.activity.MaxPicActivity;
import com.fendato.cwallpaper.widget.PinchImageView;
import com.fendato.cwallpaper.widget.PinchImageViewPager;

import java.util.ArrayList;

/**
 * Pager for full-screen pictures. Each page is a freshly inflated item_topic_max_pic view. The
 * activity passed in must be a MaxPicActivity, because a tap casts it to that type.
 */
public class MaxPicAdapter extends PagerAdapter implements View.OnClickListener{
    private ArrayList<Pic> pics;
    private Activity activity;
    private LayoutInflater inflater;
    private View itemView;
    private PinchImageViewPager pager;
    private int selectedPosition = -1;

    public MaxPicAdapter(ArrayList<Pic> pics, Activity activity) {
        this.pics = pics;
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        // A null list gives zero pages instead of throwing.
        return pics == null ? 0 : pics.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page View itself as the key, so the two match only when they
        // are the same object.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the page View that instantiateItem returned, so removing it undoes the
        // addView done there.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // Inflated without a parent, so the page is attached only by the addView calls below.
        itemView = inflater.inflate(R.layout.item_topic_max_pic, null);
        // A null entry still produces a page, left without an image, and attaches it, so positions
        // stay in step with the list indices.
        if (pics != null && pics.get(position) != null) {
            PinchImageView pivImage = (PinchImageView) itemView.findViewById(R.id.max_pic_view);
            final ProgressBar progressBar = (ProgressBar) itemView.findViewById(R.id.pb_max_pic);
            pivImage.setOnClickListener(this);

            // The source image is kept in Glide's disk cache, so returning to a picture can reuse
            // the downloaded file. centerCrop fills the view and crossFade fades the image in.
            Glide.with(activity)
                    .load(pics.get(position).getUrl())
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .crossFade()
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean b) {
                            // Returning false leaves the failure to Glide's default handling. The
                            // progress bar is not hidden on this path.
                            return false;
                        }

                        // hide the progress bar once the image is shown
                        @Override
                        public boolean onResourceReady(GlideDrawable glideDrawable, String s, Target<GlideDrawable> target, boolean b, boolean b1) {
                            progressBar.setVisibility(View.GONE);
                            // Returning false lets Glide still set the drawable on the image view
                            // and run the cross-fade.
                            return false;
                        }
                    })
                    .into(pivImage);
            container.addView(itemView);

        } else {
            container.addView(itemView);
        }
        return itemView;
    }

    @Override
    public void onClick(View view) {
        ((MaxPicActivity) activity).toggleOverlay();
    }


    public void setPager(PinchImageViewPager pager) {
        this.pager = pager;
    }

}
