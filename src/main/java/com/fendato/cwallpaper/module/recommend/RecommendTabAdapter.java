/*
 * Gives the recommend ViewPager its three page fragments by position and remembers each one it
 * creates in a SparseArray. Through getFragmentAt the host fragment can reach a page to refresh it
 * or scroll it.
 */
package com.fendato.cwallpaper.module.recommend;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.fendato.cwallpaper.app.bijection.BeamFragment;

import java.util.List;

public class RecommendTabAdapter extends FragmentStatePagerAdapter {

    private SparseArray<Fragment> fragments = new SparseArray<>();
    private List<String> titles;

    public RecommendTabAdapter(List<String> titles, FragmentManager fm) {
        super(fm);
        this.titles = titles;
    }

    /**
     * Called by the pager only when it needs a new fragment; any position other than 0, 1 or 2
     * gets null and is not recorded.
     */
    @Override public Fragment getItem(int position) {
        BeamFragment fragment = null;
        switch (position) {
            case 0:
                fragment = new HottestFragment();
                break;
            case 1:
                fragment = new SpecificRecommendFragment();
                break;
            case 2:
                fragment = new AlbumFragment();
                break;
            default:
                break;
        }
        if (fragment != null) {
            // Replaces any fragment stored earlier for the same position, so the map holds the one
            // most recently created.
            fragments.put(position, fragment);
        }
        return fragment;
    }

    @Override public int getCount() {
        // The count comes from the titles; a titles list longer than three would ask getItem for
        // positions it cannot fill.
        return titles.size();
    }

    @Override public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    /**
     * Returns null for any position this adapter instance has not created through getItem.
     */
    public Fragment getFragmentAt(int position) {
        return fragments.get(position);
    }

    @Override public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }
}
