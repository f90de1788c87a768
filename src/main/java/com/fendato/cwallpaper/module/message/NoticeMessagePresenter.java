/*
 * Loads, pages and updates the notice message list for NoticeMessageFragment through MessageModel
 * observables. The notices field mirrors the adapter's contents in the same order: onRefresh
 * replaces both, onLoadMore appends to both, and onItemClick indexes notices by adapter position,
 * so the two must change together. Requests store their Subscription in one shared field, and
 * onRefresh, onLoadMore, onItemClick and the bulk actions call cancelRequest before starting a new
 * one. markAllRead and clearAll send a bulk status change and reload the list through onRefresh
 * when the result is true.
 */
package com.fendato.cwallpaper.module.message;

import android.support.annotation.NonNull;

import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.app.base.list.ListFragment;
import com.fendato.cwallpaper.app.base.list.ListFragmentPresenter;
import com.fendato.cwallpaper.model.MessageModel;
import com.fendato.cwallpaper.model.bean.NoticeMessage;
import com.fendato.cwallpaper.module.album.AlbumDetailActivity;
import com.fendato.cwallpaper.module.comment.TalkListActivity;
import com.fendato.cwallpaper.module.detail.PicDetailActivity;
import com.fendato.cwallpaper.module.story.StoryBookDetailActivity;
import com.fendato.cwallpaper.module.story.StoryDetailActivity;
import com.fendato.cwallpaper.utils.CUtils;
import com.fendato.cwallpaper.widget.EasyRecyclerView.adapter.RecyclerArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;

/**
 * Description: 通知消息 presenter
 */
public class NoticeMessagePresenter extends ListFragmentPresenter implements RecyclerArrayAdapter.OnItemClickListener {
    /**
     * Holds only the latest request; each new request overwrites it.
     */
    private Subscription subscription;
    /**
     * Null until the first successful refresh; the error path of onRefresh uses that null to tell
     * a first load from a reload.
     */
    private List<NoticeMessage> notices;

    /**
     * Both onCreateView overloads funnel into setupView, so whichever one the base class calls,
     * setup runs the same way.
     */
    @Override
    protected void onCreateView(@NonNull Object o) {
        setupView((NoticeMessageFragment) o);
    }

    @Override
    protected void onCreateView(@NonNull ListFragment fragment) {
        setupView((NoticeMessageFragment) fragment);
    }

    protected void setupView(@NonNull NoticeMessageFragment fragment) {
        // A super call is not virtual, and the static type here selects the ListFragment overload
        // of the base class, so this does not loop back into the overrides above.
        super.onCreateView(fragment);
        getAdapter().setOnItemClickListener(this);
        // The first load starts only when checkNetWork() returns true; otherwise nothing is
        // requested here.
        if (checkNetWork()) {
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        cancelRequest();
        // Fetches the first page of notices; on success the result replaces everything shown.
        subscription = MessageModel.getNotices().subscribe(new Subscriber<Object>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                CUtils.logInfo(e.getMessage());
                // With nothing loaded yet, RefreshCheck() handles the failure. With a list already
                // shown, the spinner is stopped.
                if (notices == null) {
                    RefreshCheck();
                } else {
                    checkNetWork();
                    ((NoticeMessageFragment) getView()).getListView().setRefreshing(false);
                }
            }

            @Override
            public void onNext(Object result) {
                applyNotices((List<NoticeMessage>) result);
            }

            public void applyNotices(List<NoticeMessage> data) {
                // Copies the emitted list so later appends in onLoadMore go into this presenter's
                // own list. The adapter is cleared before adding so a reload does not duplicate
                // rows.
                notices = new ArrayList<NoticeMessage>(data);
                getAdapter().clear();
                getAdapter().addAll(notices);
            }
        });
    }

    @Override
    public void onLoadMore() {
        cancelRequest();
        // Pages by time: the creation time of the last loaded notice is the cursor. For example, a
        // page ending with a notice created at time T asks for notices created before T.
        subscription = MessageModel.getNoticesBefore(notices.get(notices.size() - 1).getCreatedAt())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        CUtils.logInfo(e.getMessage() + e.toString());
                        // Pauses the adapter's load-more state rather than clearing anything, so
                        // already loaded pages stay visible.
                        getAdapter().pauseMore();
                    }

                    @Override
                    public void onNext(Object result) {
                        appendNotices((List<NoticeMessage>) result);
                    }

                    public void appendNotices(List<NoticeMessage> data) {
                        // Appends to notices and the adapter in the same order, keeping adapter
                        // positions valid as indexes into notices for onItemClick.
                        notices.addAll(data);
                        getAdapter().addAll(data);
                    }
                });
    }

    @Override
    public void onItemClick(int position) {
        cancelRequest();
        // Sends the status update without reading its result; the row is updated locally right
        // away instead.
        subscription = MessageModel.updateNoticeStatus(notices.get(position).getObjectId())
                .subscribe();
        // 102 is the same value markAllRead sends for all notices. The holder shows the badge only
        // for 101, so rebinding this row hides it.
        notices.get(position).setStatus(102);
        getAdapter().notifyItemChanged(position);

        // The target type picks the detail screen that receives the target id. Types not listed,
        // such as 3, only mark the notice and open nothing.
        switch (notices.get(position).getTargetType()) {
            case 0:
                startActivityWithData(notices.get(position).getTargetId(), StoryDetailActivity.class);
                break;
            case 1:
                startActivityWithData(notices.get(position).getTargetId(), PicDetailActivity.class);
                break;
            case 2:
                startActivityWithData(notices.get(position).getTargetId(), StoryBookDetailActivity.class);
                break;
            case 4:
                startActivityWithData(notices.get(position).getTargetId(), AlbumDetailActivity.class);
                break;
            case 5:
                startActivityWithData(notices.get(position).getTargetId(), TalkListActivity.class);
                break;
        }
    }

    public void markAllRead() {
        // With no loaded notices nothing is sent; an info toast is shown instead.
        if (notices != null && notices.size() > 0) {
            cancelRequest();
            // Asks MessageModel to set status 102 for the NoticeMessage type. A true result
            // reloads the list so the new states show; false or an error only shows the failure
            // toast.
            subscription = MessageModel.setMessageStatus("NoticeMessage", 102)
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean result) {
                            handleResult(result);
                        }

                        public void handleResult(Boolean result) {
                            if (result) {
                                onRefresh();
                                showSuccessToast(R.string.toast_success_operation);
                            } else {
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
        } else {
            showInfoToast(R.string.toast_fail_list_empty);
        }
    }

    public void clearAll() {
        if (notices != null && notices.size() > 0) {
            cancelRequest();
            // Same flow as markAllRead but with status 103; after success, the reload through
            // onRefresh decides what the list shows.
            subscription = MessageModel.setMessageStatus("NoticeMessage", 103)
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean result) {
                            handleResult(result);
                        }

                        public void handleResult(Boolean result) {
                            if (result) {
                                onRefresh();
                                showSuccessToast(R.string.toast_success_operation);
                            } else {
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
        } else {
            showInfoToast(R.string.toast_fail_list_empty);
        }
    }

    public void cancelRequest() {
        if (subscription != null && subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
