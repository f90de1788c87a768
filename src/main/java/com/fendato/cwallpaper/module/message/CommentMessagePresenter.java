/*
 * Loads and manages the comment-message list for CommentMessageFragment through MessageModel's Rx
 * observables. Attaching the fragment registers the presenter as item-click listener and starts
 * the first refresh. Refresh replaces both the local messages copy and the adapter contents, while
 * load-more fetches entries created before the last one and appends to both, so the two stay
 * index-aligned. A row click marks that message read locally and on the server, then opens
 * TalkListActivity. Every request stores its Subscription in the one shared field, and the bulk
 * mark-read or clear actions reload the list on success.
 */
package com.fendato.cwallpaper.module.message;

import android.support.annotation.NonNull;

import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.app.base.list.ListFragment;
import com.fendato.cwallpaper.app.base.list.ListFragmentPresenter;
import com.fendato.cwallpaper.model.MessageModel;
import com.fendato.cwallpaper.model.bean.CommentMessage;
import com.fendato.cwallpaper.module.comment.TalkListActivity;
import com.fendato.cwallpaper.utils.CUtils;
import com.fendato.cwallpaper.widget.EasyRecyclerView.adapter.RecyclerArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;

/**
 *   评论消息列表的 Presenter
 */
public class CommentMessagePresenter extends ListFragmentPresenter implements RecyclerArrayAdapter.OnItemClickListener {
    /**
     * Mirrors the adapter's order, so positions from onItemClick index straight into it; null
     * until the first successful load, which onError and the bulk actions check.
     */
    private ArrayList<CommentMessage> messages;
    private Subscription subscription;

    /**
     * Both overloads route to attachFragment, so setup happens whichever one the base class calls.
     */
    @Override
    protected void onCreateView(@NonNull ListFragment view) {
        attachFragment((CommentMessageFragment) view);
    }

    @Override
    protected void onCreateView(@NonNull Object view) {
        attachFragment((CommentMessageFragment) view);
    }

    protected void attachFragment(@NonNull CommentMessageFragment view){
        super.onCreateView(view);
        getAdapter().setOnItemClickListener(this);
        // The first load starts as soon as the view is attached.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        cancelSubscription();
        subscription = MessageModel.getComments().subscribe(new Subscriber<List<CommentMessage>>() {
            @Override public void onCompleted() {}

            @Override
            public void onError(Throwable e) {
                CUtils.logInfo(e.getMessage());
                // If nothing has ever loaded, the error goes to RefreshCheck. Otherwise the old
                // list stays, and the spinner stops.
                if (messages == null) {
                    RefreshCheck();
                }else {
                    checkNetWork();
                    ((CommentMessageFragment) getView()).getListView().setRefreshing(false);
                }
            }

            @Override
            public void onNext(List<CommentMessage> messages) {
                showMessages(messages);
            }

            public void showMessages(List<CommentMessage> messages) {
                // Copied into a new ArrayList that onLoadMore later appends to; the adapter is
                // cleared first so a refresh replaces the rows rather than adding to them.
                CommentMessagePresenter.this.messages = new ArrayList<>(messages);
                getAdapter().clear();
                getAdapter().addAll(messages);
            }
        });
    }

    @Override
    public void onLoadMore() {
        cancelSubscription();
        // The page cursor is the createdAt of the last loaded message, so the next page holds
        // messages created before it; this relies on at least one message having loaded.
        subscription = MessageModel.getCommentsBefore(messages.get(messages.size() - 1).getCreatedAt()).subscribe(new Subscriber<List<CommentMessage>>() {
            @Override public void onCompleted() {}

            @Override
            public void onError(Throwable e) {
                CUtils.logInfo(e.getMessage() + e.toString());
                // On failure only paging is paused on the adapter; the rows already loaded stay.
                getAdapter().pauseMore();
            }

            @Override
            public void onNext(List<CommentMessage> messages) {
                appendMessages(messages);
            }

            public void appendMessages(List<CommentMessage> messages) {
                // Appended to both lists in the same order so indexes keep matching.
                CommentMessagePresenter.this.messages.addAll(messages);
                getAdapter().addAll(messages);
            }
        });
    }

    @Override
    public void onItemClick(int position) {
        cancelSubscription();
        // The server update is sent without handling its result; status 102 is set locally at
        // once, so on rebind the row loses its unread badge, which CommentMessageViewHolder shows
        // only for 101.
        subscription = MessageModel.updateCommentStatus(messages.get(position).getObjectId()).subscribe();
        messages.get(position).setStatus(102);
        getAdapter().notifyItemChanged(position);
        // Target types 0, 1, 2 and 4 open the talk list by the comment's own object id, type 5
        // uses the message's targetId, and any other type only marks the message read.
        switch (messages.get(position).getTargetType()){
            case 0:

                //跳转到故事评论界面
                startActivityWithData(messages.get(position).getComment().getObjectId(), TalkListActivity.class);
                break;

            case 1:
                //跳转到图片评论界面
                startActivityWithData(messages.get(position).getComment().getObjectId(), TalkListActivity.class);
                break;

            case 2:
                //跳转到记本评论界面
                startActivityWithData(messages.get(position).getComment().getObjectId(), TalkListActivity.class);
                break;

            case 4:
                //跳转到专题评论界面
                startActivityWithData(messages.get(position).getComment().getObjectId(), TalkListActivity.class);
                break;

            case 5:
                //跳转到回复界面
                startActivityWithData(messages.get(position).getTargetId(), TalkListActivity.class);
        }
    }

    /**
     * Sets every comment message to status 102 on the server, the same status a single click sets.
     * A true result reloads the list and shows success, while false or an error shows a failure
     * toast. An empty or not yet loaded list shows an info toast and sends no request.
     */
    public void markAllAsRead() {
        if (messages != null && messages.size() > 0){
            cancelSubscription();
            subscription = MessageModel.setMessageStatus("CommentMessage",102).subscribe(new Action1() {
                @Override
                public void call(Object o) {
                    handleResult((Boolean)o);
                }

                public void handleResult(Boolean result){
                    if (result) {
                        onRefresh();
                        showSuccessToast(R.string.toast_success_operation);
                    }else {
                        showErrToast(R.string.toast_fail_operation);
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable e) {
                    CUtils.logInfo(e.getMessage());
                    showErrToast(R.string.toast_fail_operation);
                }
            });
        }else {
            showInfoToast(R.string.toast_fail_list_empty);
        }
    }

    public void clearAll() {
        if (messages != null && messages.size() > 0){
            cancelSubscription();
            // Same flow as markAllAsRead, but with status 103.
            subscription = MessageModel.setMessageStatus("CommentMessage",103).subscribe(new Action1() {
                @Override
                public void call(Object o) {
                    handleResult((Boolean) o);
                }

                public void handleResult(Boolean result){
                    if (result) {
                        onRefresh();
                        showSuccessToast(R.string.toast_success_operation);
                    }else {
                        showErrToast(R.string.toast_fail_operation);
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable e) {
                    CUtils.logInfo(e.getMessage());
                    showErrToast(R.string.toast_fail_operation);
                }
            });
        }else {
            showInfoToast(R.string.toast_fail_list_empty);
        }
    }

    public void cancelSubscription() {
        if (subscription != null && subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }


}
