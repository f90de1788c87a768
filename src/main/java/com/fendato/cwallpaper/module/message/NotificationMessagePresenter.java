/*
 * Loads notifications into the adapter. A refresh replaces the list with the newest page, and
 * load-more appends the page older than the last shown item's creation time. messages mirrors the
 * adapter contents in the same order and stays null until the first successful refresh. Each
 * request is passed to register, and the fragment's onStop calls unSubscribe.
 */
package com.fendato.cwallpaper.module.message;

import android.support.annotation.NonNull;

import com.fendato.cwallpaper.app.base.list.ListFragment;
import com.fendato.cwallpaper.app.base.list.ListFragmentPresenter;
import com.fendato.cwallpaper.model.MessageModel;
import com.fendato.cwallpaper.model.bean.NotificationMessage;
import com.fendato.cwallpaper.utils.CUtils;
import com.fendato.cwallpaper.widget.EasyRecyclerView.adapter.RecyclerArrayAdapter;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class NotificationMessagePresenter extends ListFragmentPresenter implements RecyclerArrayAdapter.OnItemClickListener {

    /**
     * Its last element is the oldest item shown, and onLoadMore uses that item's createdAt as its
     * cursor.
     */
    private ArrayList<NotificationMessage> messages;

    @Override
    protected void onCreateView(@NonNull ListFragment view) {
        setupView((NotificationMessageFragment) view);
    }

    @Override
    protected void onCreateView(@NonNull Object view) {
        setupView((NotificationMessageFragment) view);
    }

    protected void setupView(@NonNull NotificationMessageFragment view) {
        super.onCreateView(view);
        getAdapter().setOnItemClickListener(this);
        // The first load starts as soon as the view is set up, with no user refresh needed.
        onRefresh();
    }

    @Override
    public void onRefresh() {

        register(MessageModel.getNotifications()
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) {
                        showMessages((List<NotificationMessage>) o);
                    }

                    public void showMessages(List<NotificationMessage> notificationMessages) {
                        // A new copy, so the appends made by onLoadMore change this list and not
                        // the one the model delivered.
                        messages = new ArrayList<>(notificationMessages);
                        // Clearing first makes a refresh replace the rows instead of duplicating
                        // those already shown.
                        getAdapter().clear();
                        getAdapter().addAll(notificationMessages);
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object o) {
                        handleError((Throwable) o);
                    }

                    public void handleError(Throwable throwable) {
                        CUtils.logInfo(throwable.getMessage());
                        // messages is null only until a load succeeds. A failure before that goes
                        // to RefreshCheck. Later failures only stop the refresh indicator.
                        if (messages == null) {
                            RefreshCheck();
                        } else {
                            checkNetWork();
                            ((NotificationMessageFragment)getView()).getListView().setRefreshing(false);
                        }
                    }
                }));
    }

    @Override
    public void onLoadMore() {

        // Requires a successful refresh that left at least one item in messages. For example, if
        // the last shown item was created at T, this fetches the notifications created before T.
        register(MessageModel.getNotificationsBefore(messages.get(messages.size() - 1).getCreatedAt())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) {
                        showMessages((List<NotificationMessage>) o);
                    }

                    public void showMessages(List<NotificationMessage> notificationMessages) {
                        // Appending to both lists keeps messages in step with the adapter, so its
                        // last element is the new oldest item for the next call.
                        messages.addAll(notificationMessages);
                        getAdapter().addAll(notificationMessages);
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object o) {
                        handleError((Throwable) o);
                    }

                    public void handleError(Throwable throwable) {
                        CUtils.logInfo(throwable.getMessage()+throwable.toString());
                        // Pauses load-more on failure. messages and the adapter are left
                        // unchanged, so a retry uses the same cursor.
                        getAdapter().pauseMore();
                    }
                }));
    }

    @Override
    public void onItemClick(int position) {
    }
}
