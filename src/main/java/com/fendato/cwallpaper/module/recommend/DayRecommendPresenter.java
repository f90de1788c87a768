/*
 * Loads the daily recommendations once, when the activity's view is created, and feeds them to
 * DayRecommendActivity's adapter. The recommends field keeps the same items in the same order as
 * the adapter. When the scroll view reports a new current item, the wrapper position is mapped
 * back to a real index into recommends, and that item's title and detail are shown.
 */
package com.fendato.cwallpaper.module.recommend;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;

import com.fendato.cwallpaper.app.base.BasePresenter;
import com.fendato.cwallpaper.model.DayRecommendModel;
import com.fendato.cwallpaper.model.bean.DayRecommend;
import com.yarolegovich.discretescrollview.DiscreteScrollView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * Description: 每日精选 presenter
 */
public class DayRecommendPresenter extends BasePresenter implements DiscreteScrollView.OnItemChangedListener {

    private ArrayList<DayRecommend> recommends;

    @Override
    protected void onCreateView(@NonNull Object o) {
        initView((DayRecommendActivity) o);
    }

    protected void initView(@NonNull DayRecommendActivity activity) {
        super.onCreateView(activity);
        loadRecommends();
    }

    private void loadRecommends() {
        DayRecommendModel.fetchDayRecommends()
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object result) {
                        applyRecommends((List<DayRecommend>) result);
                    }

                    public void applyRecommends(List<DayRecommend> result) {
                        // An empty result keeps the previous list and adapter contents. recommends
                        // and the adapter are filled from the same list, which keeps real
                        // positions valid as indexes into recommends.
                        if (result.size() > 0) {
                            recommends = new ArrayList<DayRecommend>(result);
                            ((DayRecommendActivity) getView()).getAdapter().clear();
                            ((DayRecommendActivity) getView()).getAdapter().addAll(result);
                        }
                    }
                });
    }

    @Override
    public void onCurrentItemChanged(@Nullable RecyclerView.ViewHolder currentItemHolder, int adapterPosition) {
        // getRealPosition turns the wrapper's position into an index into the wrapped adapter. For
        // example, a position that lands on the third card maps to 2, which reads
        // recommends.get(2).
        showRecommend(recommends.get(((DayRecommendActivity) getView()).getScrollAdapter().getRealPosition(adapterPosition)));
    }

    /**
     * setTitleText and setDetailText skip null values, so a recommendation without a title keeps
     * the previous title on screen.
     */
    private void showRecommend(DayRecommend data) {
        ((DayRecommendActivity) getView()).setTitleText(data.getTitle());
        ((DayRecommendActivity) getView()).setDetailText(data.getDetail());
    }
}
