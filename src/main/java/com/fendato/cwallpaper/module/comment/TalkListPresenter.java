/*
 * Runs the comment-history list for one id from the intent, and pages with a comment-id cursor
 * instead of a page number. Setup registers the click listener and the slide-in animation, then
 * refreshes only if the id is present; otherwise it shows a load-error toast and loads nothing.
 * The refresh passes a null cursor and replaces the rows. Load-more passes lastCommentId, taken
 * from the last row of the most recent non-empty response, and appends. Row clicks have no effect.
 */
package com.fendato.cwallpaper.module.comment;

import android.support.annotation.NonNull;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;

import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.app.base.list.ListActivity;
import com.fendato.cwallpaper.app.base.list.ListActivityPresenter;
import com.fendato.cwallpaper.model.CommentModel;
import com.fendato.cwallpaper.model.bean.UserComment;
import com.fendato.cwallpaper.utils.CUtils;
import com.fendato.cwallpaper.widget.EasyRecyclerView.adapter.RecyclerArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;

/**
 * 评论记录列表
 */

public class TalkListPresenter extends ListActivityPresenter implements RecyclerArrayAdapter.OnItemClickListener {

    /**
     * Cursor for load-more; it starts at 0 and updates only when a response has rows.
     */
    private int lastCommentId;
    /**
     * Stays null until a refresh succeeds; onError and onLoadMore check for that.
     */
    private ArrayList<UserComment> comments;
    private String targetId;
    private Subscription subscription;

    public TalkListPresenter() {
        lastCommentId = 0;
    }

    @Override
    protected void onCreateView(@NonNull ListActivity view) {
        // Both overloads cast to TalkListActivity, so another view type throws ClassCastException.
        setupActivity((TalkListActivity) view);
    }

    @Override
    protected void onCreateView(@NonNull Object view) {
        setupActivity((TalkListActivity) view);
    }

    protected void setupActivity(@NonNull TalkListActivity view) {
        super.onCreateView(view);

        getAdapter().setOnItemClickListener(this);
        setupLayoutAnimation(view);
        //获取targetId
        targetId = getIdFromIntent();

        //刷新界面
        if (targetId != null)
            onRefresh();
        else
            showErrToast(R.string.dialog_load_error);
    }

    private void setupLayoutAnimation(@NonNull TalkListActivity view) {
        //设置出现动画
        Animation animation = AnimationUtils.loadAnimation(view, R.anim.slide_in_from_start);
        LayoutAnimationController controller = new LayoutAnimationController(animation);
        controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
        view.getListView().getRecyclerView().setLayoutAnimation(controller);
        view.getListView().getRecyclerView().startLayoutAnimation();
    }

    //刷新界面，获取最新评论
    @Override
    public void onRefresh() {
        // A null cursor asks for the first page; the result replaces everything shown.
        subscription = CommentModel.fetchTalkList(targetId, null)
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
                        // If no refresh has succeeded yet, RefreshCheck handles the failure;
                        // otherwise the current rows stay and only the refresh indicator stops.
                        if (TalkListPresenter.this.comments == null) {
                            RefreshCheck();
                        } else {
                            //非联网获取
                            checkNetWork();
                            ((TalkListActivity) getView()).stopRefresh();
                        }
                    }

                    public void showComments(final List<UserComment> comments) {
                        TalkListPresenter.this.comments = new ArrayList<>();
                        TalkListPresenter.this.comments.addAll(comments);
                        // An empty refresh leaves lastCommentId at its earlier value; e.g. a last
                        // row with commentId 37 makes the next load-more pass 37.
                        if (comments.size() > 0)
                            lastCommentId = comments.get(comments.size() - 1).getCommentId();
                        getAdapter().clear();
                        getAdapter().addAll(TalkListPresenter.this.comments);
                    }
                });
    }

    @Override
    public void onLoadMore() {
        //防止由于一次读取都没有，在刷新前读取更多出现崩溃问题
        if (comments == null || comments.size() == 0)
            return;
        // Load-more passes the cursor from the last non-empty response.
        subscription = CommentModel.fetchTalkList(targetId, lastCommentId)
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
                        // On failure the rows and the cursor are left unchanged and the adapter's
                        // load-more is paused.
                        getAdapter().pauseMore();
                    }

                    public void showMoreComments(final List<UserComment> comments) {
                        // An empty page keeps the old cursor, so the next load-more sends the same
                        // request again.
                        if (comments.size() > 0) {
                            lastCommentId = comments.get(comments.size() - 1).getCommentId();
                        }
                        TalkListPresenter.this.comments.addAll(comments);
                        getAdapter().addAll(comments);
                    }
                });

    }

    /**
     * The presenter is registered as the click listener, but a click does nothing.
     */
    @Override
    public void onItemClick(final int position) {

    }

    public void unsubscribe() {
        // Cancels only the latest list fetch, and skips a subscription that is null or already
        // finished.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
