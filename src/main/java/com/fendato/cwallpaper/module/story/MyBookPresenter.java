package com.fendato.cwallpaper.module.story;

import com.fendato.cwallpaper.app.base.BasePresenter;

/**
 * Description: 我的故事页 presenter。页面的两个列表各有自己的 presenter，
 * 这里只为创建故事集按钮打开编辑页（BasePresenter.startActivity）。
 */
public class MyBookPresenter extends BasePresenter<MyBookFragment> {
}
