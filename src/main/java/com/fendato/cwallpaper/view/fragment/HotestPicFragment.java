/*
 * Shows a list of Pic items backed by HottestPicFragmentPresenter, with the list handling coming
 * from BaseListFragment. Each row is built by NewestViewHolder. The retry button on the
 * network-error view and the one on the empty view both refresh through the presenter, and
 * MobclickAgent tracks the page between onResume and onPause.
 */
package com.fendato.cwallpaper.view.fragment;

import android.view.View;
import android.view.ViewGroup;

import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.model.bean.Pic;
import com.fendato.cwallpaper.presenter.fragmentPresenter.HottestPicFragmentPresenter;
import com.fendato.cwallpaper.view.BaseListFragment;
import com.fendato.cwallpaper.view.viewHolder.NewestViewHolder;
import com.fendato.cwallpaper.app.bijection.RequiresPresenter;
import com.fendato.cwallpaper.widget.EasyRecyclerView.adapter.BaseViewHolder;
import com.umeng.analytics.MobclickAgent;

/**
 * 最热壁纸
 */

@RequiresPresenter(HottestPicFragmentPresenter.class)
public class HotestPicFragment extends BaseListFragment<HottestPicFragmentPresenter, Pic> implements View.OnClickListener {

    private final String pageName = "HotestPicFragment";

    @Override
    public BaseViewHolder<Pic> getViewHolder(ViewGroup parent, int viewType) {
        // Uses the same row holder as NewestPicFragment, so both lists render Pic rows the same
        // way.
        return new NewestViewHolder(parent, getActivity());
    }

    @Override
    public void onClick(View v) {
        // Both buttons lead to the same refresh; clicks on any other id are ignored.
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
