/*
 * Shows a four-page swipeable tutorial, with a title and detail text that follow the selected page
 * and a card that closes it. createPages inflates and loads every page up front; the adapter then
 * adds and removes those same views rather than building new ones. The page listener indexes the
 * tutorial string arrays by position, so those arrays need at least four entries. Tapping the card
 * finishes the activity when it was opened with a Turing_id extra; otherwise it records that the
 * tutorial was seen and opens MainActivity.
 */
package com.fendato.cwallpaper.module.launch;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.app.base.BaseActivity;
import com.fendato.cwallpaper.module.main.MainActivity;
import com.fendato.cwallpaper.utils.CUtils;
import com.fendato.cwallpaper.widget.CircleIndicator;

import java.util.ArrayList;
import java.util.List;

public class TutorialActivity extends BaseActivity {

  @BindView(R.id.viewpager) ViewPager viewpager;
  @BindView(R.id.indicator) CircleIndicator indicator;
  @BindView(R.id.cv_tutorial) CardView cvTutorial;
  @BindView(R.id.tv_guide_title) TextView tvGuideTitle;
  @BindView(R.id.tv_guide_detail) TextView tvGuideDetail;

  /**
   * Four images, matching the hard-coded 4 in createPages and getCount; adding a page means
   * changing all three places and the string arrays.
   */
  private int[] guideImages = new int[] {
      R.drawable.ic_tutorial_1,
      R.drawable.ic_tutorial_2,
      R.drawable.ic_tutorial_3,
      R.drawable.ic_tutorial_4
  };

  private List<View> pages;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_tutorial);
    ButterKnife.bind(this);

    // Go fullscreen
    WindowManager.LayoutParams params = getWindow().getAttributes();
    // Adds the fullscreen flag to the window attributes and clears FORCE_NOT_FULLSCREEN so the
    // status bar is hidden.
    params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
    getWindow().setAttributes(params);
    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

    createPages();
    viewpager.setAdapter(new TutorialPagerAdapter());
    // Set by hand because ViewPager does not call onPageSelected for the page shown first.
    tvGuideTitle.setText(getResources().getStringArray(R.array.tutorial_title)[0]);
    tvGuideDetail.setText(getResources().getStringArray(R.array.tutorial_detail)[0]);

    viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override public void onPageSelected(int position) {
        tvGuideTitle.setText(getResources().getStringArray(R.array.tutorial_title)[position]);
        tvGuideDetail.setText(getResources().getStringArray(R.array.tutorial_detail)[position]);
      }

      @Override public void onPageScrollStateChanged(int state) {
      }
    });
    indicator.setViewPager(viewpager);
  }

  /**
   * Inflates one page per tutorial image.
   */
  public void createPages() {

    pages = new ArrayList<>(4);
    for (int i = 0; i < 4; i++) {
      // Inflating with a null root leaves the item's root without layout params from a parent; the
      // ViewPager supplies its own when the view is added.
      View container = LayoutInflater.from(this).inflate(R.layout.item_tutorial, null);
      container.setBackgroundResource(R.color.white);
      ImageView page = (ImageView) container.findViewById(R.id.guide_image);

      // Skipping the memory and disk caches makes Glide decode each tutorial image fresh, so none
      // of them stays cached after the tutorial closes.
      Glide.with(this).load(guideImages[i]).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(page);
      pages.add(container);
    }
  }

  public class TutorialPagerAdapter extends PagerAdapter {
    @Override public int getCount() {
      return 4;
    }

    @Override public boolean isViewFromObject(View view, Object object) {
      // Pages are returned as their own keys from instantiateItem, so identity comparison is
      // enough.
      return view == object;
    }

    @Override public void destroyItem(ViewGroup container, int position, Object object) {
      // The view is only detached; it stays in pages so instantiateItem can add the same instance
      // back when the user swipes back to it.
      container.removeView((View) object);
    }

    @Override public Object instantiateItem(ViewGroup container, int position) {
      container.addView(pages.get(position));
      return pages.get(position);
    }
  }

  @OnClick(R.id.cv_tutorial) public void onViewClicked() {
    // With the extra present, the tutorial was opened from elsewhere and just closes, leaving the
    // first-use flag and the back stack as they are.
    if (getIntent().getStringExtra("Turing_id") != null) {
      finish();
    } else {
      SharedPreferences preferences = CUtils.getPreferences();
      // Setting isFistTime to true makes LaunchActivity go straight to MainActivity on later
      // launches.
      preferences.edit().putBoolean("isFistTime", true).apply();
      startActivity(new Intent(TutorialActivity.this, MainActivity.class));
      finish();
    }
  }
}
