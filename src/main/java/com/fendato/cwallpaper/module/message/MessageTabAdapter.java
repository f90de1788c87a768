/*
 * Two-page adapter for the message pager: page 0 is a new NoticeMessageFragment and page 1 a new
 * CommentMessageFragment. Tab titles are read by position from the message_title string array. As
 * a FragmentStatePagerAdapter, it gets getItem calls only when the pager needs a fresh fragment
 * for a page.
 */
package com.fendato.cwallpaper.module.message;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.app.base.list.ListFragment;

public class MessageTabAdapter extends FragmentStatePagerAdapter{
    private Context context;
    private SparseArray<Fragment> fragments = new SparseArray<>();

    public MessageTabAdapter(FragmentManager fm,Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions other than 0 and 1 return null; getCount keeps the pager to those two.
        ListFragment currentFragment = null;
        switch (position){
            case 0:
                currentFragment = new NoticeMessageFragment();
                break;
            case 1:
                currentFragment = new CommentMessageFragment();
                break;
        }
        if (null != currentFragment){
            fragments.put(position,currentFragment);
        }
        return currentFragment;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The array is read from resources on each call and needs at least two entries.
        return context.getResources().getStringArray(R.array.message_title)[position];
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Passes straight to the base implementation.
        return super.instantiateItem(container, position);
    }
}
