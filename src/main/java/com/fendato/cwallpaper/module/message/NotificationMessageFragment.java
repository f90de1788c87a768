/*
 * Lists notification messages through NotificationMessagePresenter, building each row with
 * NotificationMessageViewHolder and showing an empty view with the empty-message text when there
 * are none.
 */
package com.fendato.cwallpaper.module.message;

import android.view.ViewGroup;

import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.app.base.list.ListConfig;
import com.fendato.cwallpaper.app.base.list.ListFragment;
import com.fendato.cwallpaper.app.bijection.RequiresPresenter;
import com.fendato.cwallpaper.config.Constant;
import com.fendato.cwallpaper.model.bean.NotificationMessage;
import com.fendato.cwallpaper.utils.ui.ListViewUtils;
import com.fendato.cwallpaper.widget.EasyRecyclerView.adapter.BaseViewHolder;

@RequiresPresenter(NotificationMessagePresenter.class)
public class NotificationMessageFragment extends ListFragment<NotificationMessagePresenter, NotificationMessage> {

    @Override
    public void onStop() {
        super.onStop();
        // Dropping the presenter's subscriptions when the fragment stops keeps late responses from
        // writing into the list after the screen is no longer visible.
        getPresenter().unSubscribe();
    }

    @Override
    public BaseViewHolder<NotificationMessage> getViewHolder(ViewGroup parent, int viewType) {
        return new NotificationMessageViewHolder(parent, getActivity());
    }

    @Override
    public ListConfig getConfig() {
        // Only the empty view is added; the other list settings are left as Constant.getListConfig
        // returns them.
        return Constant.getListConfig()
                .setContainerEmptyView(ListViewUtils.createEmptyView(getActivity(), getString(R.string.view_empty_message_text)));
    }
}
