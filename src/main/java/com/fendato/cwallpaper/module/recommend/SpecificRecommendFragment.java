/*
 * Shows the specific-recommendation list, with SpecificRecommendPresenter loading the TuringPic
 * items and SimplePicViewHolder drawing each row. The presenter's selected position goes into the
 * saved state and is handed back before the list view is built. A last visible item beyond 20 is
 * written to shared preferences. Requests are cancelled in onStop. A successful result for request
 * code 432 refreshes the selected item. resetPosition offers a cookie bar whose action loads the
 * page before the first.
 */
package com.fendato.cwallpaper.module.recommend;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.app.base.list.ListConfig;
import com.fendato.cwallpaper.app.base.list.ListFragment;
import com.fendato.cwallpaper.app.bijection.RequiresPresenter;
import com.fendato.cwallpaper.config.Constant;
import com.fendato.cwallpaper.model.bean.TuringPic;
import com.fendato.cwallpaper.utils.CUtils;
import com.fendato.cwallpaper.widget.EasyRecyclerView.adapter.BaseViewHolder;
import com.fendato.cwallpaper.widget.cookieBar.CookieBar;
import com.fendato.cwallpaper.widget.cookieBar.OnActionClickListener;
import com.umeng.analytics.MobclickAgent;

@RequiresPresenter(value =SpecificRecommendPresenter.class)
public class SpecificRecommendFragment extends ListFragment<SpecificRecommendPresenter,TuringPic> {

    private final String tag = "SpecificRecommendFragment";

    @Override public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
    }

    @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Restored before the super call builds the list, so the presenter has the position
            // first.
            getPresenter().setSelectedPosition(savedInstanceState.getInt("position"));
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SpecificRecommendFragment");
    }

    @Override public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SpecificRecommendFragment");
    }

    @Override public void onStop() {
        super.onStop();
        // Cancels presenter requests still running once the fragment is no longer visible.
        getPresenter().cancelRequest();
    }

    @Override public BaseViewHolder<TuringPic> getViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same holder type, whatever the view type.
        return new SimplePicViewHolder(parent, getActivity());
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 432:
                    getPresenter().refreshSelectedItem();
                    break;
                default:
                    break;
            }
        }
    }

    @Override public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Position 0 is never written, and getInt returns 0 for a missing key, so position 0 and
        // no saved position restore the same way.
        if (getPresenter().getSelectedPosition() > 0) {
            outState.putInt("position", getPresenter().getSelectedPosition());
        }
        // Example: a last visible item of 15 writes nothing and the stored preference keeps its
        // old value; 25 overwrites it.
        if (getPresenter().getLastVisibleItem() > 20) {
            CUtils.log("保存了");
            CUtils.getPreferences().edit().putInt("lastVisiblePosition", getPresenter().getLastVisibleItem()).apply();
        }
    }

    /**
     * Uses the shared list config with vertical layouts for the no-more, loading and error
     * footers.
     */
    @Override public ListConfig getConfig() {
        return Constant.getListConfig()
            .setNoMoreRes(R.layout.view_no_more_vertical)
            .setLoadMoreRes(R.layout.view_progresss_vertical)
            .setErrorRes(R.layout.view_error_vertical);
    }

    public void resetPosition() {
        // The bar shows for 4000 ms; only tapping its action changes the list.
        new CookieBar.Builder(getActivity()).setTitle(getString(R.string.cookie_bar_reset_position_title))
            .setIcon(R.mipmap.ic_launcher)
            .setMessage(getString(R.string.cookie_bar_reset_position_message))
            .setDuration(4000L)
            .setAction(getString(R.string.dialog_positive_ok), new OnActionClickListener() {
                @Override public void onClick() {
                    SpecificRecommendFragment.this.getPresenter().loadPageBeforeFirst();
                }
            })
            .show();
    }
}
