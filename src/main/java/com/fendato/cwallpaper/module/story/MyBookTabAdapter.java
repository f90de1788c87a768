/*
 * Supplies the pager's pages and titles. Titles come from the list given at construction. Position
 * 0 becomes a story-book list and position 1 a story list. Each page handed out, whether newly
 * created or restored by the base class, is recorded by position so that getFragment can return
 * the live instance to callers such as the host's scroll-to-top.
 */
package com.fendato.cwallpaper.module.story;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.fendato.cwallpaper.app.base.list.ListFragment;

import java.util.List;

public class MyBookTabAdapter extends FragmentStatePagerAdapter {

    /**
     * Holds the fragment last created for each position so callers can reach live pages. It is
     * filled in getItem and instantiateItem, so pages restored from saved state are held too.
     */
    private SparseArray<Fragment> fragments = new SparseArray<>();
    private List<String> titles;

    public MyBookTabAdapter(List<String> titles, FragmentManager fm) {
        super(fm);
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // Only positions 0 and 1 build a page; any other position returns null and records
        // nothing.
        ListFragment fragment = null;
        switch (position) {
            case 0:
                fragment = new StoryBookFragment();
                break;
            case 1:
                fragment = new StoryFragment();
                break;
        }
        if (fragment != null) {
            fragments.put(position, fragment);
        }
        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The base class may return a fragment restored from saved state without calling getItem,
        // so it is recorded here as well.
        Object item = super.instantiateItem(container, position);
        if (item instanceof Fragment) {
            fragments.put(position, (Fragment) item);
        }
        return item;
    }

    @Override
    public int getCount() {
        // The page count follows the title list, e.g. two titles give two pages.
        return titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    /**
     * Returns null for a position with no recorded page.
     */
    public Fragment getFragment(int position) {
        return fragments.get(position);
    }
}
