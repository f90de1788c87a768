/*
 * Screen listing comment messages, built on the shared ListFragment with CommentMessagePresenter
 * attached through the RequiresPresenter annotation. It supplies the row holder and a list config
 * with an empty-state view. It adds a menu whose two actions each ask for confirmation before
 * calling the presenter to mark all messages read or to clear them. onStop hands off to the
 * presenter's cancelSubscription.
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
import com.fendato.cwallpaper.model.bean.CommentMessage;
import com.fendato.cwallpaper.utils.ui.DialogUtils;
import com.fendato.cwallpaper.utils.ui.ListViewUtils;
import com.fendato.cwallpaper.widget.EasyRecyclerView.adapter.BaseViewHolder;

@RequiresPresenter(CommentMessagePresenter.class)
public class CommentMessageFragment extends ListFragment<CommentMessagePresenter, CommentMessage> {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called.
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
        // Runs on every stop, after the base class has handled it.
        getPresenter().cancelSubscription();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_message, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_status:
                // markAllAsRead runs only from the positive-button callback, so dismissing the
                // dialog changes nothing.
                DialogUtils.showConfirmDialog(getActivity(), R.string.dialog_status_title, R.string.dialog_status_message, R.string.dialog_positive_confirm, true, true, new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                        getPresenter().markAllAsRead();
                    }
                });
                break;
            case R.id.action_clear:
                // Same flow as the status action, but the confirmed callback calls clearAll.
                DialogUtils.showConfirmDialog(getActivity(), R.string.dialog_clear_title, R.string.dialog_clear_notice_message, R.string.dialog_positive_confirm, true, true, new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                        getPresenter().clearAll();
                    }
                });
                break;
        }
        // Reports every menu selection as handled, including ids that match neither case.
        return true;
    }

    @Override
    public BaseViewHolder<CommentMessage> getViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets a new CommentMessageViewHolder; viewType is not used.
        return new CommentMessageViewHolder(parent, getActivity());
    }

    @Override
    public ListConfig getConfig() {
        // Starts from the app-wide list config and sets an empty view that shows the empty-message
        // text when the list has no rows.
        return Constant.getListConfig()
                .setContainerEmptyView(ListViewUtils.createEmptyView(getActivity(), getString(R.string.view_empty_message_text)));
    }
}
