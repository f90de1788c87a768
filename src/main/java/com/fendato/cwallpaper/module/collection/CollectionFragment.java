/*
 * Hosts the collections screen: a toolbar above a tab strip tied to a ViewPager, whose pages come
 * from CollectionTabAdapter and whose titles come from the collection_tabs string array.
 * onCreateView inflates and binds the views before setupTabs and the toolbar setup, because both
 * use the bound fields. A double tap on the toolbar goes through a GestureDetector to
 * scrollCurrentToTop, which casts the current page by index. onResume and onPause report the page
 * to MobclickAgent as a start and end pair.
 */
package com.fendato.cwallpaper.module.collection;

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

/**
 * 我的收藏Fragment
 */
public class CollectionFragment extends BeamFragment {

    /**
     * The class's simple name is used as the analytics page key, so onPageStart and onPageEnd
     * report under the same name.
     */
    private final String pageName = CollectionFragment.class.getSimpleName();
    @BindView(R.id.tabs_recommend)
    TabLayout mTabsRecommend;
    @BindView(R.id.viewpager)
    ViewPager mViewpagerCollect;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    private CollectionTabAdapter tabAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_collection, container, false);
        // Binding fills the @BindView fields; setupTabs and the toolbar code below would meet null
        // fields without it.
        ButterKnife.bind(this, rootView);
        setHasOptionsMenu(true);
        setupTabs();

        // The base listener ignores every gesture, and the double-tap listener attached next is
        // the only one that acts.
        final GestureDetector gestureDetector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener());
        gestureDetector.setOnDoubleTapListener(new DoubleTabListener());
        toolbar.setNavigationIcon(R.drawable.ic_menu_white_24dp);
        toolbar.setTitle("");
        // Every toolbar touch is fed to the detector, and returning true consumes the touch events
        // that reach the toolbar itself.
        toolbar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });

        return rootView;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The cast requires an AppCompatActivity host, and the toolbar becomes its action bar only
        // once the fragment's view exists.
        super.onViewCreated(view, savedInstanceState);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);  //注意使用自定义ToolBar
    }

    private void setupTabs() {
        // The order of the strings in the array fixes the tab order, which scrollCurrentToTop
        // relies on.
        String[] tabArray = getResources().getStringArray(R.array.collection_tabs);
        ArrayList<String> tabs = new ArrayList<>();
        Collections.addAll(tabs, tabArray);
        tabAdapter = new CollectionTabAdapter(tabs, getChildFragmentManager());
        mViewpagerCollect.setAdapter(tabAdapter);
        mTabsRecommend.setupWithViewPager(mViewpagerCollect);
        // Up to two pages on each side of the current one are kept alive while the user swipes.
        mViewpagerCollect.setOffscreenPageLimit(2);
        mViewpagerCollect.setCurrentItem(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
    }

    public void scrollCurrentToTop() {
        // Page 0 is assumed to be the story list and page 1 the picture list. A page the adapter
        // returns as null is skipped, and any other index does nothing.
        switch (mViewpagerCollect.getCurrentItem()) {
            case 0:
                if (tabAdapter.getFragment(0) != null) {
                    ((CollectionStoryFragment) tabAdapter.getFragment(0)).scrollToTop();
                }
                break;
            case 1:
                if (tabAdapter.getFragment(1) != null) {
                    ((CollectionPicFragment) tabAdapter.getFragment(1)).scrollToTop();
                }
                break;

        }
    }

    /**
     * Only the confirmed double tap acts. Each callback returns false, so none of them claims the
     * event.
     */
    private class DoubleTabListener implements GestureDetector.OnDoubleTapListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            scrollCurrentToTop();
            return false;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return false;
        }
    }
}
