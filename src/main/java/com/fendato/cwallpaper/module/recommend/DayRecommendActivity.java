/*
 * Hosts the daily recommendation carousel with a title and detail text. The carousel is a
 * horizontal DiscreteScrollView whose adapter is wrapped in an InfiniteScrollAdapter so it can be
 * scrolled without end. The presenter fills DayRecommendAdapter and receives item-change callbacks
 * from the scroll view. It then writes the current item's title and detail back through
 * setTitleText and setDetailText.
 */
package com.fendato.cwallpaper.module.recommend;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.app.base.BaseActivity;
import com.fendato.cwallpaper.app.bijection.RequiresPresenter;
import com.yarolegovich.discretescrollview.DiscreteScrollView;
import com.yarolegovich.discretescrollview.InfiniteScrollAdapter;
import com.yarolegovich.discretescrollview.Orientation;
import com.yarolegovich.discretescrollview.transform.ScaleTransformer;

@RequiresPresenter(DayRecommendPresenter.class)
public class DayRecommendActivity extends BaseActivity<DayRecommendPresenter> {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_detail)
    TextView tvDetail;
    @BindView(R.id.item_picker)
    DiscreteScrollView itemPicker;

    private DayRecommendAdapter adapter;
    private InfiniteScrollAdapter scrollAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife binds the fields, and the toolbar is set up
        // only after binding gives it a value.
        setContentView(R.layout.activity_day_recommend);
        ButterKnife.bind(this);
        onSetToolbar(toolbar);
        // Blanks the toolbar's own title, so the toolbar shows no text of its own beside tvTitle.
        toolbar.setTitle("");


        itemPicker = (DiscreteScrollView) findViewById(R.id.item_picker);
        itemPicker.setOrientation(Orientation.HORIZONTAL);
        itemPicker.addOnItemChangedListener(getPresenter());

        adapter = new DayRecommendAdapter(this);
        // The scroll view gets the wrapper, so the positions it reports are the wrapper's. The
        // presenter maps them back with getRealPosition, reaching the wrapper through
        // getScrollAdapter.
        scrollAdapter = InfiniteScrollAdapter.wrap(adapter);

        itemPicker.setAdapter(scrollAdapter);
        itemPicker.setItemTransitionTimeMillis(350);
        // Items away from the center shrink to as little as 80% of their size, and moving between
        // items takes 350 ms.
        itemPicker.setItemTransformer(new ScaleTransformer.Builder()
                .setMinScale(0.8f)
                .build());
    }

    public DayRecommendAdapter getAdapter() {
        return adapter;
    }

    public InfiniteScrollAdapter getScrollAdapter() {
        return scrollAdapter;
    }

    public void setTitleText(String text) {
        // A null value leaves the previous text in place.
        if (text != null) {
            tvTitle.setText(text);
        }
    }

    public void setDetailText(String text) {
        if (text != null) {
            tvDetail.setText(text);
        }
    }
}
