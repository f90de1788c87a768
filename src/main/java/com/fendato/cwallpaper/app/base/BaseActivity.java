/*
 * Activity base that picks a light or dark theme before the window is built, creates the presenter
 * named by @RequiresPresenter on the subclass, and relays lifecycle events to it. The presenter
 * gets dispatchCreate during onCreate. It gets dispatchCreateView in onPostCreate, after the
 * subclass's own onCreate has set up its views. It then receives resume, pause and result events,
 * and on destroy the view teardown followed by the final teardown. With no annotation the
 * presenter stays null and each relay is skipped; createPresenter is static so BeamFragment reuses
 * it.
 */
package com.fendato.cwallpaper.app.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.app.bijection.RequiresPresenter;
import com.fendato.cwallpaper.utils.ui.ThemeManager;

/**
 * Activity 基类：setTheme() 选主题 → 创建 @RequiresPresenter 指明的 Presenter 并调用其 onCreate(view, savedState)；
 * 子类 onCreate 结束后（onPostCreate）调用 Presenter 的 onCreateView(view)。
 * onResume / onPause / onDestroy / onActivityResult 转给 Presenter 的 onResume / onPause /
 * onDestroyView + onDestroy / onResult。Toolbar 的返回键调用 finishActivity()。
 */
public class BaseActivity<P extends BasePresenter> extends AppCompatActivity {

    private P presenter;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setTheme has to come before super.onCreate and any setContentView so the inflated views
        // pick up the chosen style.
        setTheme();
        super.onCreate(savedInstanceState);
        // getClass gives the concrete subclass, and because the annotation is @Inherited, an
        // annotation on a parent activity class also applies to its subclasses.
        presenter = (P) createPresenter(getClass());
        if (presenter != null) presenter.dispatchCreate(this, savedInstanceState);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // onPostCreate runs after the subclass's onCreate has returned, so the presenter can reach
        // views the subclass set up with setContentView.
        if (presenter != null) presenter.dispatchCreateView(this);
    }

    /**
     * Reads the annotation and builds the presenter through its public no-argument constructor. It
     * returns null when the class carries no annotation. A presenter without an accessible
     * no-argument constructor fails here with a RuntimeException naming the presenter class.
     */
    public static BasePresenter createPresenter(Class<?> viewClass) {
        RequiresPresenter annotation = viewClass.getAnnotation(RequiresPresenter.class);
        if (annotation == null) return null;
        try {
            return annotation.value().newInstance();
        } catch (InstantiationException e) {
            throw new RuntimeException("Presenter 创建失败: " + annotation.value().getName(), e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException("Presenter 创建失败: " + annotation.value().getName(), e);
        }
    }

    public P getPresenter() {
        return presenter;
    }

    /**
     * 按明暗设置选主题，子类可改用别的主题
     */
    public void setTheme() {
        // ThemeManager reports the stored mode; true picks the light style.
        if (ThemeManager.getInstance(this).getLightTheme()) {
            setTheme(R.style.TuringTheme_light);
        } else {
            setTheme(R.style.TuringTheme_dark);
        }
    }

    /**
     * 把 Toolbar 设为 ActionBar 并显示返回键；标题经 ActionBar 设一次，onPostCreate 就不再用 Activity 的 label
     * 盖掉子类之后 toolbar.setTitle(...) 设的标题
     */
    public void onSetToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(toolbar.getTitle());
        }
    }

    /**
     * 返回键关闭页面，子类可先设置返回结果或动画
     */
    public void finishActivity() {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the id sent by the up arrow enabled in onSetToolbar, so the arrow
        // goes through finishActivity, where subclasses can set a result or transition first.
        if (item.getItemId() == android.R.id.home) {
            finishActivity();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (presenter != null) presenter.dispatchResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (presenter != null) presenter.dispatchPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // The view-teardown hook runs before the final one, the same order BeamFragment
            // produces; dispatchDestroy also clears the registered requests.
            presenter.dispatchDestroyView();
            presenter.dispatchDestroy();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (presenter != null) presenter.dispatchResult(requestCode, resultCode, data);
    }
}
