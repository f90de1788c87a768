/*
 * Shows the message menu as a list fragment driven by MessageMenuPresenter, with
 * MessageMenuViewHolder building each entry.
 */
package com.fendato.cwallpaper.module.message;

import android.view.ViewGroup;

import com.fendato.cwallpaper.app.base.list.ListConfig;
import com.fendato.cwallpaper.app.base.list.ListFragment;
import com.fendato.cwallpaper.app.bijection.RequiresPresenter;
import com.fendato.cwallpaper.config.Constant;
import com.fendato.cwallpaper.model.bean.MessageMenuItem;
import com.fendato.cwallpaper.widget.EasyRecyclerView.adapter.BaseViewHolder;

@RequiresPresenter(MessageMenuPresenter.class)
public class MessageMenuFragment extends ListFragment<MessageMenuPresenter, MessageMenuItem> {

    @Override
    public BaseViewHolder<MessageMenuItem> getViewHolder(ViewGroup parent, int viewType) {
        return new MessageMenuViewHolder(parent, getActivity());
    }

    @Override
    public ListConfig getConfig() {
        // Starts from the shared list config and turns off load-more, the no-more footer and
        // pull-to-refresh, because the presenter fills the menu once with six fixed entries.
        return Constant.getListConfig()
                .setLoadMoreAble(false)
                .setNoMoreAble(false)
                .setRefreshAble(false);
    }
}
