/*
 * Pager adapter for the search result tabs. Tab titles come from the search_tag string array, and
 * its length sets the page count. getItem maps positions 0, 1 and 2 to the picture, story and user
 * result fragments, and records each created fragment by position in a sparse array.
 */
package com.fendato.cwallpaper.module.search;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.app.base.list.ListFragment;

public class SearchResultTabAdapter extends FragmentStatePagerAdapter {

    private String[] tabTitles;
    /**
     * Fragments keyed by pager position; only getItem writes to it.
     */
    private SparseArray<Fragment> fragments = new SparseArray<>();

    public SearchResultTabAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.tabTitles = context.getResources().getStringArray(R.array.search_tag);
    }

    @Override
    public Fragment getItem(int position) {
        ListFragment fragment = null;
        // Any position past 2 leaves fragment null, so entries in search_tag beyond the third have
        // no page fragment.
        switch (position) {
            case 0:
                fragment = new SearchPicFragment();
                break;
            case 1:
                fragment = new SearchStoryFragment();
                break;
            case 2:
                fragment = new SearchUserFragment();
                break;
        }
        if(fragment != null) fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public int getCount() {
        return tabTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Position indexes straight into the title array, so titles follow the order of the
        // search_tag resource.
        return tabTitles[position];
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }
}
