/*
 * Marker kept at runtime and inherited, read by BaseActivity.createPresenter, so a subclass of an
 * annotated view gets its parent's presenter unless it declares its own.
 */
package com.fendato.cwallpaper.app.bijection;

import com.fendato.cwallpaper.app.base.BasePresenter;

import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 标在 Activity / Fragment 上，指明它的 Presenter；基类据此用无参构造创建 Presenter
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
public @interface RequiresPresenter {
    Class<? extends BasePresenter> value();
}
