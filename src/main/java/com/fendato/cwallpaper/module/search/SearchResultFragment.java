/*
 * Shows search results as tabs. It inflates the fragment_home layout, binds a TabLayout and a
 * ViewPager, and links them through a SearchResultTabAdapter that builds the picture, story and
 * user result fragments. Page starts and ends are reported to MobclickAgent analytics.
 */
package com.fendato.cwallpaper.module.search;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.app.bijection.BeamFragment;
import com.umeng.analytics.MobclickAgent;

public class SearchResultFragment extends BeamFragment {

    private final String pageName = "SearchResultFragment";

    @BindView(R.id.tabs_recommend) TabLayout mTabsRecommend;
    @BindView(R.id.viewpager) ViewPager mViewpagerHome;
    private SearchResultTabAdapter tabAdapter;

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        // The views must be bound before setupTabs uses them.
        ButterKnife.bind(this, rootView);
        setupTabs();
        return rootView;
    }

    private void setupTabs() {
        // The child fragment manager makes this fragment own the tab fragments, so they go away
        // with it when a new search replaces it.
        tabAdapter = new SearchResultTabAdapter(getActivity(), getChildFragmentManager());
        mViewpagerHome.setAdapter(tabAdapter);
        // Tab titles come from the adapter's getPageTitle.
        mTabsRecommend.setupWithViewPager(mViewpagerHome);
        // Keeps up to three pages on each side alive, which covers the three fragments getItem can
        // build, so switching tabs does not rebuild them.
        mViewpagerHome.setOffscreenPageLimit(3);
        mViewpagerHome.setCurrentItem(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 友盟统计页面跳转使用方法
        MobclickAgent.onPageStart(pageName);
    }

    @Override
    public void onPause() {
        super.onPause();
        // 友盟统计页面跳转使用方法
        MobclickAgent.onPageEnd(pageName);
    }

}
