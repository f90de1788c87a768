/*
 * Feeds the collection screen's pager: position 0 creates a picture list fragment and position 1 a
 * story list fragment, and page titles come from the given list. Each fragment it creates is
 * stored in a SparseArray by position so getFragment can return it later. The page count is the
 * size of titles, so any position above 1 yields a null fragment.
 */
package com.fendato.cwallpaper.module.collection;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;

import com.fendato.cwallpaper.app.base.list.ListFragment;

import java.util.List;

/**
 * 功能:收藏页面viewpage适配器
 */

public class CollectionTabAdapter extends FragmentStatePagerAdapter {

    private List<String> titles;
    private SparseArray<Fragment> fragments=new SparseArray<>();

    public CollectionTabAdapter(List<String> titles, FragmentManager fm) {
        super(fm);
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        ListFragment listFragment = null;
        switch (position) {
            case 0:
                listFragment = new CollectionPicFragment();
                break;
            case 1:
                listFragment = new CollectionStoryFragment();
                break;
        }
        // getItem can be called again for a position when the pager recreates a page, and the
        // newest instance then overwrites the stored entry.
        if(listFragment!=null) fragments.put(position, listFragment);
        return listFragment;
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    /**
     * Returns null for a position whose fragment was never created through getItem.
     */
    public Fragment getFragment(int position) {
        return fragments.get(position);
    }

}
