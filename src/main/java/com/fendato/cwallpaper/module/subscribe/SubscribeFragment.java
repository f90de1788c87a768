/*
 * Shows the subscription feed as a list of story and picture cards, with SubscribePresenter
 * loading the data. getViewType maps each item's origin type to a card kind, and getViewHolder
 * builds the matching holder. onCreateView sets up the toolbar, and a double tap on the toolbar
 * scrolls the list back to the top. The presenter's selected position survives recreation through
 * the saved state, and a successful return from the picture detail screen redraws that one card.
 */
package com.fendato.cwallpaper.module.subscribe;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.app.base.list.ListConfig;
import com.fendato.cwallpaper.app.base.list.ListFragment;
import com.fendato.cwallpaper.app.bijection.RequiresPresenter;
import com.fendato.cwallpaper.config.Constant;
import com.fendato.cwallpaper.model.bean.SubNews;
import com.fendato.cwallpaper.utils.ui.ListViewUtils;
import com.fendato.cwallpaper.widget.EasyRecyclerView.adapter.BaseViewHolder;
import com.umeng.analytics.MobclickAgent;

import java.security.InvalidParameterException;

@RequiresPresenter(SubscribePresenter.class)
public class SubscribeFragment extends ListFragment<SubscribePresenter, SubNews> {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;


    private View rootView;
    /**
     * Page name reported to Umeng analytics on resume and on pause.
     */
    private final String pageName = "SubscribeFragment";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Restores the card position saved by onSaveInstanceState, so refreshSelectedItem can
        // still find it.
        if (savedInstanceState != null) {
            getPresenter().setSelectedPosition(savedInstanceState.getInt("position"));
        }
        // Inflated before super.onCreateView is called, since getInflateView hands this view back.
        rootView = inflater.inflate(R.layout.fragment_simple, container, false);
        ButterKnife.bind(this, rootView);
        setHasOptionsMenu(true);
        // Only double taps matter here; the plain gesture listener gives the detector default
        // handling for everything else.
        GestureDetector gestureDetector = new GestureDetector(getActivity(),
                new GestureDetector.SimpleOnGestureListener());
        gestureDetector.setOnDoubleTapListener(new DoubleTabListener());
        toolbarTitle.setText(getString(R.string.toolbar_title_sub));
        toolbar.setNavigationIcon(R.drawable.ic_menu_white_24dp);
        toolbar.setTitle("");
        // Returning true consumes every toolbar touch, so the detector sees the full down and up
        // sequence a double tap needs.
        toolbar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page start here and the page end in onPause bracket the time the fragment is in the
        // foreground.
        MobclickAgent.onPageStart(pageName);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
    }

    @Override
    public View getInflateView() {
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the presenter's current feed request when the fragment is no longer visible.
        getPresenter().cancelRequest();
    }

    /**
     * viewType comes from getViewType: 1 builds a story card, 2 builds a picture card, and any
     * other value throws.
     */
    @Override
    public BaseViewHolder<SubNews> getViewHolder(ViewGroup parent, final int viewType) {
        BaseViewHolder<SubNews> holder;
        switch (viewType) {

            case 1://故事
                holder = new SubStoryViewHolder(parent, getActivity());
                break;
            case 2://图片
                holder = new SubPicViewHolder(parent, getActivity());
                break;
            default:
                throw new InvalidParameterException();
        }
        return holder;
    }

    @Override
    public int getViewType(int position) {
        // Type 3 items are stories when they carry a story book and pictures otherwise, type 2 is
        // a story, and type 4 is a picture; for example, type 3 with no book gives 2. Any other
        // type gives 0.
        if (((SubNews) getPresenter().getAdapter().getItem(position)).getOriginType() == 3) {
            if (((SubNews) getPresenter().getAdapter().getItem(position)).getStoryBook() != null)
                return 1;
            return 2;
        } else if (((SubNews) getPresenter().getAdapter().getItem(position)).getOriginType() == 2) {
            return 1;
        } else if (((SubNews) getPresenter().getAdapter().getItem(position)).getOriginType() == 4) {
            return 2;
        }
        return 0;
    }

    @Override
    public ListConfig getConfig() {
        // Shared list config with an empty view that shows the subscription empty-state text.
        return Constant.getListConfig().setContainerEmptyView(ListViewUtils.createEmptyView(getActivity(), getString(R.string.view_empty_sub)));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK, and 432 is the request code the presenter uses to open a
        // picture detail, so only a confirmed return from there redraws the selected card.
        if (resultCode == -1) {
            switch (requestCode) {
                case 432:
                    getPresenter().refreshSelectedItem();
                    break;
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Only a position above zero is written; otherwise the key is absent, and onCreateView
        // leaves the presenter's value alone.
        if (getPresenter().getSelectedPosition() > 0) {
            bundle.putInt("position", getPresenter().getSelectedPosition());
        }

    }

    /**
     * Scrolls the list to the first item on a double tap of the toolbar; the other callbacks do
     * nothing and return false.
     */
    private class DoubleTabListener implements GestureDetector.OnDoubleTapListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            getListView().scrollToPosition(0);
            return false;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return false;
        }
    }

}
