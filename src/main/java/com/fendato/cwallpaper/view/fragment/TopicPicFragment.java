/*
 * Shows a list of Topic items backed by TopicPicFragmentPresenter, with each row built by
 * TopicViewHolder. Both retry buttons, on the network-error view and on the empty view, call the
 * presenter's onRefresh. MobclickAgent brackets the visible period with onPageStart in onResume
 * and onPageEnd in onPause.
 */
package com.fendato.cwallpaper.view.fragment;

import android.view.View;
import android.view.ViewGroup;

import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.model.bean.Topic;
import com.fendato.cwallpaper.presenter.fragmentPresenter.TopicPicFragmentPresenter;
import com.fendato.cwallpaper.view.BaseListFragment;
import com.fendato.cwallpaper.view.viewHolder.TopicViewHolder;
import com.fendato.cwallpaper.app.bijection.RequiresPresenter;
import com.fendato.cwallpaper.widget.EasyRecyclerView.adapter.BaseViewHolder;
import com.umeng.analytics.MobclickAgent;

/**
 * 专题壁纸
 */

@RequiresPresenter(TopicPicFragmentPresenter.class)
public class TopicPicFragment extends BaseListFragment<TopicPicFragmentPresenter, Topic> implements View.OnClickListener {

    private final String pageName = "TopicPicFragment";

    @Override
    public BaseViewHolder<Topic> getViewHolder(ViewGroup parent, int viewType) {
        // Unlike the two Pic lists, rows here use TopicViewHolder, which matches the Topic item
        // type.
        return new TopicViewHolder(parent, getActivity());
    }

    @Override
    public void onClick(View v) {
        // Either retry id leads to the same refresh; other ids are ignored.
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
