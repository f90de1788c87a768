/*
 * Runs a paged comment list for one target: setup registers the presenter as the row click
 * listener, starts a slide-in row animation, reads the target id and source type from the intent,
 * and then loads the first page. A refresh replaces both the list copy held in comments and the
 * adapter rows, and resets page to 1. A load-more appends rows, using the last comment's id and
 * the page counter as the cursor. The replying and replyTarget fields link the reply action in the
 * row dialog to sendComment. Only the latest fetch is kept in subscription, so unsubscribe can
 * cancel it.
 */
package com.fendato.cwallpaper.module.comment;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;

import com.afollestad.materialdialogs.MaterialDialog;
import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.app.base.list.ListActivity;
import com.fendato.cwallpaper.app.base.list.ListActivityPresenter;
import com.fendato.cwallpaper.model.CommentModel;
import com.fendato.cwallpaper.model.ReportRecordModel;
import com.fendato.cwallpaper.model.TuringPicModel;
import com.fendato.cwallpaper.model.bean.TuringPic;
import com.fendato.cwallpaper.model.bean.UserComment;
import com.fendato.cwallpaper.module.common.ShareCardActivity;
import com.fendato.cwallpaper.utils.CUtils;
import com.fendato.cwallpaper.utils.UserUtils;
import com.fendato.cwallpaper.utils.ui.DialogUtils;
import com.fendato.cwallpaper.widget.EasyRecyclerView.adapter.RecyclerArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;

/**
 * 评论列表
 */

public class CommentsPresenter extends ListActivityPresenter implements RecyclerArrayAdapter.OnItemClickListener {

    /**
     * Next page number to request; 0 until the first refresh succeeds, then 1, and it grows by one
     * after each successful load-more.
     */
    private int page = 0;
    private String targetId; //绑定对象id
    private Integer fromType; //来源类型
    /**
     * True between picking reply in a row dialog and a successful send.
     */
    private boolean replying; //是否回复状态
    private UserComment replyTarget; //回复的评论
    /**
     * The presenter's own copy of the shown rows; it stays null until a refresh succeeds, and
     * onError and onLoadMore test for that.
     */
    private ArrayList<UserComment> comments; //消息实体
    /**
     * Holds only the latest list fetch; posts, deletes and reports are not stored here.
     */
    private Subscription subscription;

    @Override
    protected void onCreateView(@NonNull ListActivity view) {
        // Both overloads cast to CommentsActivity, so any other view type throws
        // ClassCastException here.
        setupActivity((CommentsActivity) view);
    }

    @Override
    protected void onCreateView(@NonNull Object view) {
        setupActivity((CommentsActivity) view);
    }

    /**
     * Order matters: the base setup runs first, and targetId and fromType are read before
     * onRefresh, because the fetch and later posts use them.
     */
    protected void setupActivity(@NonNull CommentsActivity view) {
        super.onCreateView(view);
        getAdapter().setOnItemClickListener(this);
        setupLayoutAnimation(view);
        //获取targetId
        targetId = getIdFromIntent();
        fromType = getFromType();
        //刷新第一页
        onRefresh();
    }

    private void setupLayoutAnimation(@NonNull CommentsActivity view) {
        //设置出现动画
        Animation animation = AnimationUtils.loadAnimation(view, R.anim.slide_in_from_start);
        LayoutAnimationController controller = new LayoutAnimationController(animation);
        // ORDER_NORMAL animates the rows one after another from the first.
        controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
        view.getListView().getRecyclerView().setLayoutAnimation(controller);
        view.getListView().getRecyclerView().startLayoutAnimation();
    }

    //刷新界面，获取第一页
    @Override
    public void onRefresh() {
        // A refresh passes false plus zero for both the last comment id and the page, so the fetch
        // is not continuing from an earlier page; the sort order comes from the activity on each
        // call.
        subscription = CommentModel.fetchComments(targetId, false, ((CommentsActivity) getView()).getOrderIndex(), 0, 0)
                .subscribe(new Subscriber<List<UserComment>>() {
                    @Override
                    public void onNext(final List<UserComment> comments) {
                        showComments(comments);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        CUtils.logInfo(e.getMessage());
                        // null means no refresh has succeeded yet, so RefreshCheck handles it.
                        // Otherwise the shown list is kept and only the spinner stops.
                        if (comments == null) {
                            RefreshCheck();
                        } else {
                            //非联网获取
                            checkNetWork();
                            ((CommentsActivity) getView()).stopRefresh();
                        }
                    }

                    public void showComments(final List<UserComment> comments) {
                        // The emitted list is copied, so a later load-more appends to this
                        // presenter-owned list and not to the list the model emitted.
                        CommentsPresenter.this.comments = new ArrayList<>(comments);
                        getAdapter().clear();
                        getAdapter().addAll(CommentsPresenter.this.comments);
                        // After the first page the counter is 1, so the next load-more requests
                        // page 1, then 2, and so on.
                        page = 1;
                    }
                });
    }

    @Override
    public void onLoadMore() {
        //防止由于一次读取都没有，在刷新前读取更多出现崩溃问题
        if (comments == null || comments.size() == 0)
            return;
        // The cursor is the commentId of the last row held, together with the page count; e.g.
        // with 20 rows and page 1, it sends the 20th row's id and 1.
        subscription = CommentModel.fetchComments(targetId, true, ((CommentsActivity) getView()).getOrderIndex(), comments.get(comments.size() - 1).getCommentId(), page)
                .subscribe(new Subscriber<List<UserComment>>() {
                    @Override
                    public void onNext(final List<UserComment> comments) {
                        showMoreComments(comments);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        CUtils.logInfo(e.getMessage() + e.toString());
                        // On failure the rows and page stay as they were, and the adapter's
                        // load-more is paused.
                        getAdapter().pauseMore();
                    }

                    public void showMoreComments(final List<UserComment> comments) {
                        // The list copy and the adapter are extended together, so row positions in
                        // onItemClick still index into comments; page goes up only on success.
                        CommentsPresenter.this.comments.addAll(comments);
                        getAdapter().addAll(comments);
                        CommentsPresenter.this.page++;
                    }
                });
    }

    public void sendComment(String comment) {

        // A reply sends the target comment's objectId as the parent id; a top-level comment sends
        // an empty string.
        if (replying) {
            postComment(comment, replyTarget.getObjectId());
        } else {
            postComment(comment, "");
        }
    }

    //发布评论
    public void postComment(String comment, String id) {
        // The intent content is sent with the text; the Action1 form gives no error callback for
        // this call.
        CommentModel.insertComment(fromType, targetId, comment, id, getContentFromIntent()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean result) {
                handleSendResult(result);
            }

            public void handleSendResult(Boolean success) {
                ((CommentsActivity) getView()).setPublishing(false);
                if (success) {
                    showSuccessToast(R.string.hint_send_successful);
                    ((CommentsActivity) getView()).clearInput();
                    // The reply state is reset only on success, so after a failed send the next
                    // send still goes to the same comment.
                    replyTarget = null;
                    replying = false;
                    onRefresh();
                } else {
                    // The failure toast appears only when checkNetWork() returns true.
                    if (checkNetWork())
                        showErrToast(R.string.hint_send_failed);
                }
            }
        });

    }

    public void deleteComment(UserComment comment, final int position) {
        CommentModel.deleteComment(comment).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                handleDeleteResult(aBoolean);
            }

            public void handleDeleteResult(Boolean success) {
                ((CommentsActivity) getView()).setPublishing(false);
                if (success) {
                    // On success the whole list is reloaded from the first page, not just the row
                    // removed.
                    onRefresh();
                    showSuccessToast(R.string.toast_success_delete);
                } else {
                    if (checkNetWork())
                        showErrToast(R.string.toast_fail_delete);
                }
            }
        });
    }

    @Override
    public void onItemClick(final int position) {

        int actionMenuRes;
        //是不是我发的评论，决定是否显示删除选项
        if (comments.get(position).getPublishUser().getObjectId().equals(UserUtils.getCurrentUserId())) {
            actionMenuRes = R.array.comment_action_delete;
        } else
            actionMenuRes = R.array.comment_action;

        DialogUtils.showListDialog((Context) getView(), null, actionMenuRes, new MaterialDialog.ListCallback() {
            @Override
            public void onSelection(MaterialDialog materialDialog, View view, int i, CharSequence charSequence) {

                // The index i is the item's position in the chosen menu array: 0 reply, 1 share, 2
                // copy, 3 report, 4 delete.
                switch (i) {
                    case 0://回复
                        replying = true;
                        replyTarget = comments.get(position);
                        ((CommentsActivity) getView()).setReplyHint(replyTarget.getPublishUser().getUsername());
                        break;
                    case 1://分享这条评论
                        //用objectId去后台获取到摄影作品的详细信息再进行跳转
                        TuringPicModel.getPicById(comments.get(position).getParentId()).subscribe(new Subscriber<TuringPic>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                CUtils.logInfo(e.getMessage());
                                showErrToast(R.string.toast_fail_operation);
                            }

                            @Override
                            public void onNext(TuringPic picture) {
                                handlePic(picture);

                            }

                            public void handlePic(TuringPic picture) {

                                CUtils.logInfo(picture.getUrl() + "-medium");

                                // The share screen gets the comment's objectId, the picture URL,
                                // the text, the author name, the comment object itself and the
                                // type code 5.
                                startActivityWithData(comments.get(position).getObjectId(),
                                        picture.getUrl(),
                                        comments.get(position).getContent(),
                                        comments.get(position).getPublishUser().getUsername(),
                                        comments.get(position),
                                        5,
                                        ShareCardActivity.class);
                            }
                        });
                        break;
                    case 2:
                        CUtils.copyToClipboard(comments.get(position).getContent());
                        CUtils.showToast("评论已复制到剪切板");
                        break;
                    case 3:
                        //举报评论
                        DialogUtils.showListDialog((Context) getView(), null, R.array.report_comment_detail, new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog materialDialog, View view, int i, CharSequence charSequence) {
                                reportComment(comments.get(position).getObjectId(), charSequence.toString());
                            }
                        });


                        break;
                    case 4:
                        //删除评论
                        if (comments.get(position) != null) {
                            ((CommentsActivity) getView()).setPublishing(true);
                            // The publishing state is set here and cleared in deleteComment's
                            // result handler.
                            deleteComment(comments.get(position), i);
                        }
                        break;
                }
            }
        });
    }

    private void reportComment(String commentId, String reason) {

        // The same type code 5 used for the share screen goes with the comment id and reason.
        ReportRecordModel.submitReport(5, commentId, reason)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        handleReportResult(aBoolean);
                    }

                    public void handleReportResult(Boolean success) {
                        if (success) {
                            // A successful report reloads the list from the first page.
                            onRefresh();
                            showSuccessToast(R.string.toast_success_report);
                        } else {
                            if (checkNetWork())
                                showErrToast(R.string.toast_fail_report);
                        }
                    }
                });
    }

    public void unsubscribe() {
        // Only the stored list fetch is cancelled; a subscription that is null or already done is
        // skipped.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
