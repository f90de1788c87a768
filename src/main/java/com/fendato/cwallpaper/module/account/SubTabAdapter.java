/*
 * Supplies the follow screen's three pages, creating a new user, story book or album list fragment
 * for positions 0, 1 and 2. It records each fragment it creates under its position. Titles are
 * null, so the tab bar gets no text from this adapter.
 */
package com.fendato.cwallpaper.module.account;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.fendato.cwallpaper.app.base.list.ListFragment;

/**
 * 作用：对关注列表的页面进行适配
 */
public class SubTabAdapter extends FragmentStatePagerAdapter {
    /**
     * Keyed by page position; getItem overwrites an entry whenever the pager asks for that page
     * again.
     */
    private SparseArray<Fragment> fragments;

    public SubTabAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
        fragments = new SparseArray<>();
    }

    @Override
    public Fragment getItem(int position) {
        ListFragment fragment = null;
        switch (position) {
            case 0:
                fragment = new SubUserFragment();
                break;
            case 1:
                fragment = new SubBookFragment();
                break;
            case 2:
                fragment = new SubAlbumFragment();
                break;
        }
        // Positions outside 0 to 2 return null and are not recorded; getCount keeps the pager
        // within that range.
        if (fragment != null) {
            fragments.put(position, fragment);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return null;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

}
