/*
 * Hosts a toolbar, a tab strip and a two-page pager of book and story lists, plus a floating
 * button that asks the presenter to open the book editor. onCreateView inflates the layout, binds
 * the views, wires the listeners and builds the pages through setupTabs. onViewCreated then
 * installs the toolbar as the host's action bar. Every toolbar touch is fed to a GestureDetector,
 * and a double tap calls scrollCurrentToTop, which asks the adapter for the live page of the
 * selected tab. Page start and end are reported to analytics in onResume and onPause.
 */
package com.fendato.cwallpaper.module.story;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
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
import butterknife.Unbinder;

import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.app.bijection.BeamFragment;
import com.fendato.cwallpaper.app.bijection.RequiresPresenter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RequiresPresenter(MyBookPresenter.class)
public class MyBookFragment extends BeamFragment<MyBookPresenter> {
    /**
     * Page name passed to both analytics calls; start and end must use the same string to be
     * paired.
     */
    private final String tag = "MyBookFragment";
    @BindView(R.id.fab_create_book)
    FloatingActionButton fabCreateBook;
    @BindView(R.id.tabs_recommend)
    TabLayout mTabsRecommend;
    @BindView(R.id.viewpager_book)
    ViewPager mViewpagerBook;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    private MyBookTabAdapter tabAdapter;
    private Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_book, container, false);
        // Binding must come before any bound view field is touched; the returned Unbinder is
        // released in onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        fabCreateBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().startActivity(BookEditActivity.class);
            }
        });
        // The plain SimpleOnGestureListener ignores every other gesture, so only the double-tap
        // listener set on the next line acts.
        final GestureDetector gestureDetector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener());
        gestureDetector.setOnDoubleTapListener(new DoubleTabListener());
        toolbar.setNavigationIcon(R.drawable.ic_menu_white_24dp);
        toolbar.setTitle("");
        // Double-tapping the toolbar scrolls the current tab back to the top
        toolbar.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The detector needs the full event sequence to recognise a second tap.
                gestureDetector.onTouchEvent(event);
                // Returning true keeps the rest of each gesture coming to this listener, which the
                // detector depends on.
                return true;
            }
        });

        // Runs after binding because it uses the bound pager and tab layout.
        setupTabs();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The cast below requires the host to be an AppCompatActivity, or it throws
        // ClassCastException.
        super.onViewCreated(view, savedInstanceState);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound view fields; they stay null until the next onCreateView binds again.
        unbinder.unbind();
    }

    private void setupTabs() {
        // The titles array sets the page count, since the adapter's getCount returns the list
        // size.
        String[] tabTitles = getResources().getStringArray(R.array.book_tabs);
        List<String> tabs = new ArrayList<>();
        Collections.addAll(tabs, tabTitles);
        tabAdapter = new MyBookTabAdapter(tabs, getChildFragmentManager());
        mViewpagerBook.setAdapter(tabAdapter);

        // The tab strip takes its tab labels from the adapter's getPageTitle.
        mTabsRecommend.setupWithViewPager(mViewpagerBook);
        // A limit of 2 keeps up to two pages on each side alive, so with two tabs both pages stay
        // created and getFragment can reach either one.
        mViewpagerBook.setOffscreenPageLimit(2);
        mViewpagerBook.setCurrentItem(0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only defers to the superclass; no result is handled here.
        super.onActivityResult(requestCode, resultCode, data);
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

    /**
     * Only onDoubleTap does anything; each callback returns false.
     */
    private class DoubleTabListener implements GestureDetector.OnDoubleTapListener{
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

    /**
     * Each case casts to the type the adapter creates at that position, so this switch and the
     * adapter's getItem must change together. A null check skips pages not yet created, and tabs
     * past index 1 are ignored.
     */
    public void scrollCurrentToTop(){
        switch (mViewpagerBook.getCurrentItem()) {
            case 0:
                if(tabAdapter.getFragment(0) !=null){
                    ((StoryBookFragment)tabAdapter.getFragment(0)).scrollToTop();
                }
                break;
            case 1:
                if(tabAdapter.getFragment(1) !=null){
                    ((StoryFragment)tabAdapter.getFragment(1)).scrollToTop();
                }
                break;
        }
    }

}
