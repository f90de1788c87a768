/*
 * Attaches LoginActivity's bound fields to views in the inflated layout and sends clicks on seven
 * views to its onClick(View) method. Views that are both fields and click targets are looked up
 * once and then cast, while the three sign-in containers get only a listener. Each clickable view
 * is kept in a private field so that unbind can detach its listener after clearing the activity's
 * fields. unbind may run only once.
 */
package com.fendato.cwallpaper.module.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fendato.cwallpaper.R;

public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
    protected T target;

    /**
     * These references exist only so that unbind can remove the listeners. The sign-in containers
     * have no matching field on the activity.
     */
    private View viewLlWechatSign;
    private View viewTvLogin;
    private View viewTvComplete;
    private View viewLlTencentSign;
    private View viewTvCodeGet;

    private View viewLlSinaSign;
    private View viewTvCancel;

    @UiThread
    public LoginActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.mTvHintSign = Utils.findRequiredViewAsType(source, R.id.tv_hint_sign, "field 'mTvHintSign'", TextView.class);
        target.mEtUserPhone = Utils.findRequiredViewAsType(source, R.id.et_user_phone, "field 'mEtUserPhone'", TextInputLayout.class);
        target.mEtCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'mEtCode'", TextInputLayout.class);
        target.mLayoutCode = Utils.findRequiredViewAsType(source, R.id.layout_code, "field 'mLayoutCode'", LinearLayout.class);
        // The view is found once as both field and click target, then cast to TextView for the
        // field.
        view = Utils.findRequiredView(source, R.id.tv_code_get, "field 'mTvCodeGet' and method 'onClick'");
        target.mTvCodeGet = Utils.castView(view, R.id.tv_code_get, "field 'mTvCodeGet'", TextView.class);
        viewTvCodeGet = view;
        // Each listener passes the clicked view through, so LoginActivity.onClick can tell the
        // sources apart by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_login, "field 'tvLogin' and method 'onClick'");
        target.tvLogin = Utils.castView(view, R.id.tv_login, "field 'tvLogin'", TextView.class);
        viewTvLogin = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onClick'");
        target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
        viewTvCancel = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_complete, "field 'tvComplete' and method 'onClick'");
        target.tvComplete = Utils.castView(view, R.id.tv_complete, "field 'tvComplete'", TextView.class);
        viewTvComplete = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.ivHintSign = Utils.findRequiredViewAsType(source, R.id.iv_hint_sign, "field 'ivHintSign'", ImageView.class);
        // This view is only a click target and has no field, so it is stored just for unbind.
        view = Utils.findRequiredView(source, R.id.ll_tencent_sign, "method 'onClick'");
        viewLlTencentSign = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_wechat_sign, "method 'onClick'");
        viewLlWechatSign = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_sina_sign, "method 'onClick'");
        viewLlSinaSign = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // The target is cleared at the end of the first unbind, so a repeat call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Once these fields are null, the countdown timer's null check on mTvCodeGet skips its
        // updates.
        target.mTvHintSign = null;
        target.mEtUserPhone = null;
        target.mEtCode = null;
        target.mLayoutCode = null;
        target.mTvCodeGet = null;
        target.tvLogin = null;
        target.tvCancel = null;
        target.tvComplete = null;
        target.ivHintSign = null;

        // Detaching the listeners removes their hold on the activity before the view references
        // are dropped.
        viewTvCodeGet.setOnClickListener(null);
        viewTvCodeGet = null;
        viewTvLogin.setOnClickListener(null);
        viewTvLogin = null;
        viewTvCancel.setOnClickListener(null);
        viewTvCancel = null;
        viewTvComplete.setOnClickListener(null);
        viewTvComplete = null;
        viewLlTencentSign.setOnClickListener(null);
        viewLlTencentSign = null;
        viewLlWechatSign.setOnClickListener(null);
        viewLlWechatSign = null;
        viewLlSinaSign.setOnClickListener(null);
        viewLlSinaSign = null;

        // A null target marks the binding as cleared.
        this.target = null;
    }
}
