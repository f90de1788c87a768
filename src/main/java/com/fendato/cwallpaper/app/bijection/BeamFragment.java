/*
 * Fragment base that creates the presenter named by @RequiresPresenter through
 * BaseActivity.createPresenter and forwards lifecycle events to it. The presenter receives
 * dispatchCreate in onCreate, before any view exists, and dispatchCreateView in onViewCreated,
 * after the subclass's onCreateView has returned its view. Unlike the activity base, view teardown
 * and final teardown arrive separately, so a fragment whose view is recreated can deliver
 * onDestroyView more than once before its single onDestroy. With no annotation the presenter stays
 * null and every relay is skipped.
 */
package com.fendato.cwallpaper.app.bijection;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.fendato.cwallpaper.app.base.BaseActivity;
import com.fendato.cwallpaper.app.base.BasePresenter;

/**
 * Fragment 基类：onCreate 时创建 @RequiresPresenter 指明的 Presenter 并调用其 onCreate(view, savedState)，
 * onViewCreated 时调用 onCreateView(view)；onResume / onPause / onDestroyView / onDestroy / onActivityResult
 * 转给 Presenter 的同名回调（onActivityResult → onResult）。
 */
public class BeamFragment<P extends BasePresenter> extends Fragment {

    private P presenter;

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The annotation is read from the concrete subclass; creation fails with a
        // RuntimeException if the named presenter has no accessible no-argument constructor.
        presenter = (P) BaseActivity.createPresenter(getClass());
        if (presenter != null) presenter.dispatchCreate(this, savedInstanceState);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fragment itself, not the view argument, is passed as the presenter's view.
        if (presenter != null) presenter.dispatchCreateView(this);
    }

    public P getPresenter() {
        return presenter;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) presenter.dispatchResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (presenter != null) presenter.dispatchPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) presenter.dispatchDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // dispatchDestroy also clears every request the presenter registered.
        if (presenter != null) presenter.dispatchDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (presenter != null) presenter.dispatchResult(requestCode, resultCode, data);
    }
}
