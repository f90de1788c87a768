/*
 * Drives the main screen. On create it builds the category menu from a string array plus a
 * matching icon table, and compares the server's picture count with the count saved in
 * preferences. On view creation it captures the fragment manager, builds the tab pager on tab 1
 * and fills a three-column category grid. Tapping a category closes the drawer if open and starts
 * PicCollectionActivity with a class id and name. scrollCurrentTabToPosition lets the activity
 * scroll whichever tab is showing.
 */
package com.fendato.cwallpaper.presenter.activityPresenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v7.widget.GridLayoutManager;

import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.model.PicModel;
import com.fendato.cwallpaper.model.bean.NavMenuItem;
import com.fendato.cwallpaper.presenter.adapter.MainTabFragmentAdapter;
import com.fendato.cwallpaper.presenter.adapter.MenuItemAdapter;
import com.fendato.cwallpaper.utils.CUtils;
import com.fendato.cwallpaper.view.activity.MainActivity;
import com.fendato.cwallpaper.view.activity.PicCollectionActivity;
import com.fendato.cwallpaper.view.fragment.HotestPicFragment;
import com.fendato.cwallpaper.view.fragment.NewestPicFragment;
import com.fendato.cwallpaper.view.fragment.TopicPicFragment;
import com.fendato.cwallpaper.app.base.BasePresenter;
import com.fendato.cwallpaper.widget.EasyRecyclerView.adapter.RecyclerArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class MainActivityPresenter extends BasePresenter<MainActivity> {
    MainTabFragmentAdapter tabAdapter;
    private MenuItemAdapter menuItemAdapter;
    private List<NavMenuItem> navMenuItems;
    /**
     * Set in setupActivity. setupViewPager passes it to the tab adapter, so that method must not
     * run before onCreateView.
     */
    FragmentManager fragmentManager;

    @Override
    protected void onCreate(@NonNull MainActivity view, Bundle savedState) {
        initActivity(view, savedState);
    }

    @Override
    protected void onCreateView(@NonNull MainActivity view) {
        setupActivity(view);
    }

    protected void initActivity(@NonNull MainActivity activity,Bundle savedState){
        super.onCreate(activity, savedState);
        initNavMenuItems(activity);
        // Runs the count check once per presenter creation; its result arrives asynchronously
        // through the subscriber below.
        checkForNewPics();
    }

    private void checkForNewPics() {
        // A stored value of 0, the default on first run, suppresses the update message; the fresh
        // count is still saved.
        final int picCount = CUtils.getPreferences().getInt("PicCount", 0);

        Subscriber<Integer> subscriber = new Subscriber<Integer>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Integer integer) {
                onPicCountUpdated(integer);
            }

            public void onPicCountUpdated(Integer integer) {
                // Example: stored 120 and server 125 gives a snackbar reporting 5 new wallpapers.
                // Stored 0 gives no message. A server count at or below the stored one also gives
                // no message, but it still overwrites the stored value.
                if (picCount < integer && picCount != 0)
                {
                    getView().showSnackbar("已更新了 " + (integer-picCount) + " 张壁纸");
                }

                CUtils.getPreferences().edit().putInt("PicCount", integer).apply();

            }
        };

        PicModel.countPics().subscribe(subscriber);

    }

    /**
     * Fills navMenuItems, which setupNavMenu later hands to the adapter and the click handler
     * reads by position.
     */
    private void initNavMenuItems(Context context) {
        navMenuItems = new ArrayList<>();
        String[] names = context.getResources().getStringArray(R.array.navNames);
        // Icons pair with names by index, so this table needs at least as many entries as
        // R.array.navNames. Otherwise the loop below throws ArrayIndexOutOfBoundsException.
        int[] iconIds = new int[]{
                R.drawable.ic_bike,
                R.drawable.ic_handsome,
                R.drawable.ic_motorcycle,
                R.drawable.ic_design,
                R.drawable.ic_beauty,
                R.drawable.ic_car,
                R.drawable.ic_fitness,
                R.drawable.ic_movie,
                R.drawable.ic_cartoon,
                R.drawable.ic_videogame,
                R.drawable.ic_landscape,
                R.drawable.ic_building,
                R.drawable.ic_sport,
                R.drawable.ic_music,
                R.drawable.ic_space,
        };
        for (int i = 0; i < names.length; i++)
        {
            // Each item's id is its list index.
            navMenuItems.add(new NavMenuItem(i, names[i], iconIds[i]));
        }
    }

    protected void setupActivity(@NonNull MainActivity activity){
        super.onCreateView(activity);
        fragmentManager = activity.getSupportFragmentManager();
        // Opens the pager on tab 1 at start.
        setupViewPager(1);
        setupNavMenu(activity);
    }

    private void setupNavMenu(@NonNull MainActivity activity) {
        menuItemAdapter = new MenuItemAdapter(activity);
        getView().mListNavMenu.setLayoutManager(new GridLayoutManager(activity, 3));
        getView().mListNavMenu.setAdapter(menuItemAdapter);
        // Clearing before addAll keeps the grid from holding duplicates if this setup runs more
        // than once.
        menuItemAdapter.clear();
        menuItemAdapter.addAll(navMenuItems);
        menuItemAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The drawer is closed first so it isn't left open when the user returns from the
                // collection screen.
                if (getView().getDrawerLayout().isDrawerOpen(GravityCompat.START))
                {
                    getView().getDrawerLayout().closeDrawer(GravityCompat.START);
                }
                Intent intent = new Intent();
                // The class id counts down from 15 as the position rises: position 0 sends 15,
                // position 14 sends 1.
                intent.putExtra("classId", 15 - position);
                intent.putExtra("className", navMenuItems.get(position).getName());
                intent.setClass(getView(), PicCollectionActivity.class);
                // Request code 100 is what this activity's result handling will see when the
                // collection screen finishes.
                getView().startActivityForResult(intent, 100);
            }
        });

    }

    public void setupViewPager(int item) {
        // A new adapter is built on each call, and the tabs are re-bound to the pager so their
        // titles follow it.
        tabAdapter = new MainTabFragmentAdapter(getView(), fragmentManager);
        getView().getViewpagerMain().setAdapter(tabAdapter);
        getView().getTabsMain().setupWithViewPager(getView().getViewpagerMain());
        getView().getViewpagerMain().setCurrentItem(item);
    }

    public void scrollCurrentTabToPosition(int position) {
        int currentItem = getView().getViewpagerMain().getCurrentItem();
        // Nothing happens if the adapter has no fragment for the current tab. Each case casts to a
        // specific fragment class, so the adapter's order must be 0 hot, 1 newest and 2 topic; any
        // other index is ignored.
        if (tabAdapter.getFragment(currentItem) != null) {
            switch (currentItem)
            {
                case 0:
                    ((HotestPicFragment)tabAdapter.getFragment(0)).getListView().getRecyclerView().smoothScrollToPosition(position);
                    break;
                case 1:
                    ((NewestPicFragment)tabAdapter.getFragment(1)).getListView().getRecyclerView().smoothScrollToPosition(position);
                    break;
                case 2:
                    ((TopicPicFragment)tabAdapter.getFragment(2)).getListView().getRecyclerView().smoothScrollToPosition(position);
                    break;
            }

        }
    }
}
