/*
 * Hosts the recommend screen: a toolbar over a TabLayout tied to a ViewPager whose three pages
 * come from RecommendTabAdapter. A double tap on the toolbar scrolls the current page's list to
 * the top. refreshSpecificPage and scrollCurrentToTop are public and reach the page fragments
 * through the adapter's getFragmentAt, skipping pages not yet created. Page start and end go to
 * analytics in onResume and onPause.
 */
package com.fendato.cwallpaper.module.recommend;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.app.bijection.BeamFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RecommendFragment extends BeamFragment {

    private final String tag = "RecommendFragment";
    @BindView(R.id.tabs_recommend) TabLayout mTabsRecommend;
    @BindView(R.id.viewpager) ViewPager mViewpagerHome;
    @BindView(R.id.toolbar) Toolbar toolbar;
    private RecommendTabAdapter tabAdapter;

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // Must run before setupTabs and the toolbar calls, because it fills the view fields those
        // calls use.
        ButterKnife.bind(this, view);
        setHasOptionsMenu(true);
        setupTabs();
        // The base listener does nothing; only the double-tap listener set next acts on gestures.
        final GestureDetector gestureDetector =
            new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener());
        gestureDetector.setOnDoubleTapListener(new DoubleTabListener());
        toolbar.setNavigationIcon(R.drawable.ic_menu_white_24dp);
        toolbar.setTitle("");
        // Feeds every toolbar touch to the detector so it can recognise a double tap.
        toolbar.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });
        return view;
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
    }

    private void setupTabs() {
        // The string array decides the page count; the adapter builds fragments only for positions
        // 0 to 2.
        String[] tabTitlesArray = getResources().getStringArray(R.array.home_tabs);
        List<String> titles = new ArrayList<>();
        Collections.addAll(titles, tabTitlesArray);
        tabAdapter = new RecommendTabAdapter(titles, getChildFragmentManager());
        mViewpagerHome.setAdapter(tabAdapter);
        mTabsRecommend.setupWithViewPager(mViewpagerHome);
        // With three pages, a limit of 3 keeps every created page alive, so the adapter's stored
        // fragments stay in use while the user moves between tabs.
        mViewpagerHome.setOffscreenPageLimit(3);
        // Opens on the middle tab, position 1.
        mViewpagerHome.setCurrentItem(1);
    }

    @Override public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("RecommendFragment");
    }

    @Override public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("RecommendFragment");
    }

    /**
     * Refreshes the position-1 page if it exists, then switches to it; when it was never created,
     * only the tab switch happens.
     */
    public void refreshSpecificPage() {
        if (tabAdapter.getFragmentAt(1) != null) {
            ((SpecificRecommendFragment) tabAdapter.getFragmentAt(1)).getPresenter().onRefresh();
        }
        mViewpagerHome.setCurrentItem(1);
    }

    /**
     * Each cast matches the fragment type the adapter creates at that position: 0 HottestFragment,
     * 1 SpecificRecommendFragment, 2 AlbumFragment.
     */
    public void scrollCurrentToTop() {
        switch (mViewpagerHome.getCurrentItem()) {
            case 0:
                if (tabAdapter.getFragmentAt(0) != null) {
                    ((HottestFragment) tabAdapter.getFragmentAt(0)).scrollToTop();
                    return;
                }
                return;
            case 1:
                if (tabAdapter.getFragmentAt(1) != null) {
                    ((SpecificRecommendFragment) tabAdapter.getFragmentAt(1)).scrollToTop();
                    return;
                }
                return;
            case 2:
                if (tabAdapter.getFragmentAt(2) != null) {
                    ((AlbumFragment) tabAdapter.getFragmentAt(2)).scrollToTop();
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Only onDoubleTap does anything; the other callbacks return false.
     */
    private class DoubleTabListener implements GestureDetector.OnDoubleTapListener {
        @Override public boolean onSingleTapConfirmed(MotionEvent e) {
            return false;
        }

        @Override public boolean onDoubleTap(MotionEvent e) {
            RecommendFragment.this.scrollCurrentToTop();
            return false;
        }

        @Override public boolean onDoubleTapEvent(MotionEvent e) {
            return false;
        }
    }

}
