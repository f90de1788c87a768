/*
 * Supplies the two pages of a user's tabbed view to a ViewPager: position 0 holds a
 * UserStoryBookFragment and position 1 a UserAlbumFragment, each created new whenever the pager
 * asks for that page.
 */
package com.fendato.cwallpaper.module.account;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.fendato.cwallpaper.app.base.list.ListFragment;

public class UserTabAdapter extends FragmentStatePagerAdapter {
    /**
     * Holds each fragment made by getItem under its page position, replacing any earlier one
     * there.
     */
    private SparseArray<Fragment> fragments = new SparseArray<>();

    public UserTabAdapter(Context context, FragmentManager fm) {
        super(fm);
    }
    @Override
    public Fragment getItem(int position) {
        ListFragment fragment = null;
        switch (position) {
            case 0:
                fragment = new UserStoryBookFragment();
                break;
            case 1:
                fragment = new UserAlbumFragment();
                break;
        }
        // Positions outside 0 and 1 return null and are not recorded.
        if (fragment != null)
            fragments.put(position, fragment);
        return fragment;
    }
    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // No tab titles are supplied.
        return null;
    }

    @Override public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }
}
