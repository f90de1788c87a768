/*
 * Shows the notice message list on top of the shared list fragment. The NoticeMessagePresenter
 * named in the annotation does the loading and handles clicks. The options menu offers two
 * actions, and each opens a confirmation dialog whose callback calls the presenter's markAllRead
 * or clearAll. Rows are built by NoticeMessageViewHolder, and the list config gets an empty view
 * with the message-list empty text. When the fragment stops, it calls the presenter's
 * cancelRequest.
 */
package com.fendato.cwallpaper.module.message;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.app.base.list.ListConfig;
import com.fendato.cwallpaper.app.base.list.ListFragment;
import com.fendato.cwallpaper.app.bijection.RequiresPresenter;
import com.fendato.cwallpaper.config.Constant;
import com.fendato.cwallpaper.model.bean.NoticeMessage;
import com.fendato.cwallpaper.utils.ui.DialogUtils;
import com.fendato.cwallpaper.utils.ui.ListViewUtils;
import com.fendato.cwallpaper.widget.EasyRecyclerView.adapter.BaseViewHolder;

/**
 * Description: 通知消息列表
 */
@RequiresPresenter(NoticeMessagePresenter.class)
public class NoticeMessageFragment extends ListFragment<NoticeMessagePresenter, NoticeMessage> {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag Android never calls onCreateOptionsMenu or onOptionsItemSelected for
        // this fragment, so the mark-read and clear actions would not appear.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStop() {
        super.onStop();
        getPresenter().cancelRequest();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_message, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_status:
                // The presenter call runs only inside the dialog callback, so the menu tap itself
                // sends nothing. markAllRead still checks for an empty list and shows a toast
                // instead of sending.
                DialogUtils.showConfirmDialog(getActivity(), R.string.dialog_status_title,
                        R.string.dialog_status_message, R.string.dialog_positive_confirm, true, true,
                        new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                getPresenter().markAllRead();
                            }
                        });
                break;
            case R.id.action_clear:
                DialogUtils.showConfirmDialog(getActivity(), R.string.dialog_clear_title,
                        R.string.dialog_clear_notice_message, R.string.dialog_positive_confirm, true, true,
                        new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                getPresenter().clearAll();
                            }
                        });
                break;
        }
        return true;
    }

    @Override
    public BaseViewHolder<NoticeMessage> getViewHolder(ViewGroup parent, int viewType) {
        // The activity is passed as the holder's context, which the holder uses for image loading
        // and for starting the user screen.
        return new NoticeMessageViewHolder(parent, getActivity());
    }

    @Override
    public ListConfig getConfig() {
        // Attaches an empty view, built from the message-list empty text, to the shared list
        // config returned by Constant.
        return Constant.getListConfig()
                .setContainerEmptyView(ListViewUtils.createEmptyView(getActivity(), getString(R.string.view_empty_message_text)));
    }
}
