/*
 * Shows a list of Pic items backed by NewestPicFragmentPresenter, with each row built by
 * NewestViewHolder. The retry buttons on the network-error and empty views both call the
 * presenter's onRefresh. Page start and end are reported to MobclickAgent in onResume and onPause,
 * and onCreate and onCreateView only defer to BaseListFragment.
 */
package com.fendato.cwallpaper.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.model.bean.Pic;
import com.fendato.cwallpaper.presenter.fragmentPresenter.NewestPicFragmentPresenter;
import com.fendato.cwallpaper.view.BaseListFragment;
import com.fendato.cwallpaper.view.viewHolder.NewestViewHolder;
import com.fendato.cwallpaper.app.bijection.RequiresPresenter;
import com.fendato.cwallpaper.widget.EasyRecyclerView.adapter.BaseViewHolder;
import com.umeng.analytics.MobclickAgent;

/**
 * 最新壁纸
 */

@RequiresPresenter(NewestPicFragmentPresenter.class)
public class NewestPicFragment extends BaseListFragment<NewestPicFragmentPresenter, Pic> implements View.OnClickListener {

    /**
     * Used as the MobclickAgent label in both onPageStart and onPageEnd.
     */
    private final String pageName = "NewestPicFragment";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Adds nothing to the parent's setup; BaseListFragment does all the work here.
        super.onCreate(savedInstanceState);
    }


    @Override
    public BaseViewHolder<Pic> getViewHolder(ViewGroup parent, int viewType) {
        return new NewestViewHolder(parent, getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returns the parent's list layout unchanged.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // The two retry ids trigger the same refresh; any other id does nothing.
        if (v.getId() == R.id.view_net_btn){
            // 网络异常时的刷新按钮点击
            getPresenter().onRefresh();
        }else if (v.getId() == R.id.view_empty_btn){
            // 空时的刷新按钮点击
            getPresenter().onRefresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 友盟统计
        MobclickAgent.onPageStart(pageName);
    }

    @Override
    public void onPause() {
        super.onPause();
        // 友盟统计
        MobclickAgent.onPageEnd(pageName);
    }
}
