/*
 * Backs the main tab pager. The number of tabs and their titles come from the mainTabs string
 * array. getItem builds a new list fragment for positions 0, 1 and 2 (hottest, newest and topic
 * pictures). Each fragment it builds is also kept in a SparseArray keyed by position, so outside
 * code can reach the live fragment for a tab through getFragment once the pager has asked for it.
 */
package com.fendato.cwallpaper.presenter.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;

import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.view.BaseListFragment;
import com.fendato.cwallpaper.view.fragment.HotestPicFragment;
import com.fendato.cwallpaper.view.fragment.NewestPicFragment;
import com.fendato.cwallpaper.view.fragment.TopicPicFragment;

public class MainTabFragmentAdapter extends FragmentStatePagerAdapter {

    /**
     * Read once in the constructor. Its length is the page count, and each entry is the title of
     * the page at the same index.
     */
    private String[] tabTitles;
    //对应的fragment
    private SparseArray<Fragment> fragments;

    public MainTabFragmentAdapter(Context ctx, FragmentManager fm) {
        super(fm);
        tabTitles = ctx.getResources().getStringArray(R.array.mainTabs);
        fragments = new SparseArray<>();
    }

    /**
     * Each call for a position replaces the stored entry, so getFragment returns the fragment
     * created most recently for that tab. Any position other than 0, 1 or 2 returns null and
     * leaves the map unchanged.
     */
    @Override
    public Fragment getItem(int i) {
        BaseListFragment fragment = null;
        switch (i) {
            case 0:
                fragment = new HotestPicFragment();
                break;
            case 1:
                fragment = new NewestPicFragment();
                break;
            case 2:
                fragment = new TopicPicFragment();
                break;
        }
        if (null != fragment) {
            fragments.put(i, fragment);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return tabTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }

    // 提供给外部调用的方法，获取对应位置的fragment
    public Fragment getFragment(int position) {
        // Returns null for a position whose fragment getItem has not created yet.
        return fragments.get(position);
    }

}
