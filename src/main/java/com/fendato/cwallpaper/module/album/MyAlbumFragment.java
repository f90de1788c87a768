/*
 * Lists albums in a ListFragment backed by MyAlbumPresenter and renders each row with
 * AlbumViewHolder. onCreateView inflates and binds the layout, then sets the toolbar up: double
 * taps on it scroll the list to the top. Afterwards it hands off to the superclass, with the
 * inflated view available through getInflateView. Lifecycle hooks report page time to Umeng
 * analytics and cancel presenter requests on stop. A result for request code 432 refreshes the
 * list.
 */
package com.fendato.cwallpaper.module.album;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.app.base.list.ListConfig;
import com.fendato.cwallpaper.app.base.list.ListFragment;
import com.fendato.cwallpaper.app.bijection.RequiresPresenter;
import com.fendato.cwallpaper.config.Constant;
import com.fendato.cwallpaper.model.bean.PicAlbum;
import com.fendato.cwallpaper.utils.ui.ListViewUtils;
import com.fendato.cwallpaper.widget.EasyRecyclerView.adapter.BaseViewHolder;
import com.umeng.analytics.MobclickAgent;

@RequiresPresenter(MyAlbumPresenter.class)
public class MyAlbumFragment extends ListFragment<MyAlbumPresenter, PicAlbum> {

    /**
     * Sent to Umeng analytics on resume and on pause so the time spent on this page is tracked.
     */
    private final String pageName = "MyAlbumFragment";

    /**
     * Kept so getInflateView can return the layout inflated in onCreateView.
     */
    private View inflatedView;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflatedView = inflater.inflate(R.layout.fragment_my_album, container, false);
        // Must come before the toolbar code below, since this call fills the toolbar field.
        ButterKnife.bind(this, inflatedView);
        setHasOptionsMenu(true);
        // The detector's base listener does nothing, so only the double-tap listener set next
        // reacts.
        final GestureDetector gestureDetector = new GestureDetector(
                getActivity(), new GestureDetector.SimpleOnGestureListener());
        gestureDetector.setOnDoubleTapListener(new DoubleTabListener());
        toolbar.setNavigationIcon(R.drawable.ic_menu_white_24dp);
        toolbar.setTitle("");
        // Every event reaching the toolbar itself goes to the detector and is consumed.
        toolbar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });
        // Runs after inflatedView is assigned, so getInflateView already returns the layout here.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public BaseViewHolder<PicAlbum> getViewHolder(ViewGroup parent, int viewType) {
        // Each row gets the hosting activity, which AlbumViewHolder also uses to decide whether
        // avatar taps open UserActivity.
        return new AlbumViewHolder(parent, getActivity());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
    }

    @Override
    public View getInflateView() {
        return inflatedView;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels any outstanding presenter request once the fragment is no longer visible.
        getPresenter().cancelRequest();
    }

    @Override
    public ListConfig getConfig() {
        // Adds setNoMoreAble(false) and an empty view with the empty-album text on top of the
        // shared list config.
        return Constant.getListConfig().setNoMoreAble(false)
                .setContainerEmptyView(ListViewUtils.createEmptyView(getActivity(),
                        getString(R.string.view_empty_album_text)));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only request code 432 reloads the list; resultCode and data are ignored, so a
            // cancelled result also refreshes.
            case 432:
                getPresenter().onRefresh();
                break;
        }
    }

    private class DoubleTabListener implements GestureDetector.OnDoubleTapListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Scrolls the list back to its first item.
            getListView().scrollToPosition(0);
            return false;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return false;
        }
    }
}
