/*
 * Loads the signed-in user's stories into the list adapter. A refresh replaces everything and
 * resets the page counter, load-more appends the next page, and a tap opens the story detail
 * screen. The adapter and the static stories list are replaced or appended together, so an adapter
 * position also indexes stories. Paging needs a refresh to have succeeded first, because load-more
 * does nothing until stories holds at least one item.
 */
package com.fendato.cwallpaper.module.story;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.fendato.cwallpaper.app.base.list.ListFragment;
import com.fendato.cwallpaper.app.base.list.ListFragmentPresenter;
import com.fendato.cwallpaper.model.TuringStoryModel;
import com.fendato.cwallpaper.model.bean.TuringStory;
import com.fendato.cwallpaper.utils.CUtils;
import com.fendato.cwallpaper.widget.EasyRecyclerView.adapter.RecyclerArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * 故事主页的Presenter，列表控件的点击或滑动事件在该类实现
 */
public class StoryPresenter extends ListFragmentPresenter implements RecyclerArrayAdapter.OnItemClickListener {

    /**
     * The next page to request. It is set to 1 after a refresh and goes up by one after each
     * appended page.
     */
    private int page;

    /**
     * Being static, the list outlives this presenter and is shared by all instances. It is null
     * until the first successful refresh, and the error handler below relies on that.
     */
    private static ArrayList<TuringStory> stories;

    @Override
    protected void onCreate(@NonNull Object view, Bundle savedState) {
        handleCreate((StoryFragment) view, savedState);
    }

    @Override
    protected void onCreateView(@NonNull ListFragment view) {
        // Both view overloads end in initView, whichever one the base class calls.
        initView((StoryFragment) view);
    }

    @Override
    protected void onCreateView(@NonNull Object view) {
        initView((StoryFragment) view);
    }

    //下面的原始fragmentView继承自ListFragment,这里的看成是StoryFragment
    protected void handleCreate(@NonNull StoryFragment view, Bundle savedState) {
        super.onCreate(view, savedState);
    }

    /**
     * 隐藏列表的滚动条，设置点击事件后刷新数据
     */
    protected void initView(@NonNull StoryFragment storyView) {
        super.onCreateView(storyView);
        storyView.getListView().getRecyclerView().setVerticalScrollBarEnabled(false);
        getAdapter().setOnItemClickListener(this);
        // Loads data once as soon as the view is ready, without waiting for a pull.
        onRefresh();
    }

    /**
     * 数据加载成功后，再更新adapter的数据源
     */
    @Override
    public void onRefresh() {
       TuringStoryModel.getMyStories()
                .subscribe(new Subscriber() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        CUtils.logInfo(e.getMessage());
                        // Null means no refresh has succeeded yet, so RefreshCheck handles the
                        // empty screen. With data already shown, the spinner is stopped on any
                        // failure.
                        if(stories ==null){
                            RefreshCheck();
                        }else {
                            checkNetWork();
                            ((StoryFragment) getView()).getListView().setRefreshing(false);
                        }
                    }

                    @Override
                    public void onNext(Object o) {
                        replaceStories((List<TuringStory>) o);
                    }

                    public void replaceStories(List<TuringStory> storyList) {//替换adapter里的数据源
                        getAdapter().clear();
                        // A new ArrayList copies the result, so later appends change this list and
                        // not the one the model returned.
                        stories = new ArrayList<TuringStory>(storyList);
                        getAdapter().addAll(stories);
                        page=1;//下拉刷新完成之后，设置page为1
                    }
                });
    }

    /**
     * 数据加载成功后，再向adapter的数据源追加数据
     */
    @Override
    public void onLoadMore() {
        //没有数据的时候不加载更多
        if(stories ==null || stories.size()==0){
            return;
        }
       // For example, after a refresh page is 1, so the first load-more asks for page 1, and on
       // success page becomes 2.
       TuringStoryModel.getMyStoriesPage(page)
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        CUtils.logInfo(e.getMessage()+e.toString());
                        // A failed page pauses the adapter's load-more. Since page is not
                        // increased, the same page is requested next time.
                        getAdapter().pauseMore();
                    }

                    @Override
                    public void onNext(Object o) {
                        appendStories((List<TuringStory>)o);
                    }

                    public void appendStories(List<TuringStory> storyList) {//向adapter里继续添加数据
                        stories.addAll(storyList);
                        getAdapter().addAll(storyList);
                        page++;
                    }
                });
    }

    @Override
    public void onItemClick(int position) {
        //跳转到当前位置处故事的详情页
        startActivityWithData(stories.get(position),"list",0, StoryDetailActivity.class);
    }

}
