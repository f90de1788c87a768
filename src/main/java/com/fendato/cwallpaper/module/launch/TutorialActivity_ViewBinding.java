/*
 * Attaches the tutorial screen's views from an inflated layout to the fields of a TutorialActivity
 * and sends clicks on the tutorial card to its onViewClicked method. The constructor finds each
 * required view by id and sets up the listener, and unbind later reverses this. unbind may run
 * only once per binding, because a second call throws.
 */
package com.fendato.cwallpaper.module.launch;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.widget.CircleIndicator;

public class TutorialActivity_ViewBinding<T extends TutorialActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so that unbind can remove the click listener from the card, since the activity's own
   * field is cleared first.
   */
  private View viewCvTutorial;

  @UiThread
  public TutorialActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
    target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", CircleIndicator.class);
    target.tvGuideTitle = Utils.findRequiredViewAsType(source, R.id.tv_guide_title, "field 'tvGuideTitle'", TextView.class);
    target.tvGuideDetail = Utils.findRequiredViewAsType(source, R.id.tv_guide_detail, "field 'tvGuideDetail'", TextView.class);
    // The card is both a field and a click target, so it is looked up once and then cast.
    view = Utils.findRequiredView(source, R.id.cv_tutorial, "field 'cvTutorial' and method 'onViewClicked'");
    target.cvTutorial = Utils.castView(view, R.id.cv_tutorial, "field 'cvTutorial'", CardView.class);
    viewCvTutorial = view;
    // ButterKnife's debouncing listener filters out rapid repeat clicks before calling the
    // activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The target is cleared at the end of the first unbind, so any later call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.viewpager = null;
    target.indicator = null;
    target.tvGuideTitle = null;
    target.tvGuideDetail = null;
    target.cvTutorial = null;

    // The anonymous listener holds the activity, so it is detached before the view reference is
    // dropped.
    viewCvTutorial.setOnClickListener(null);
    viewCvTutorial = null;

    this.target = null;
  }
}
