/*
 * Base for presenters, holding the view it was dispatched to and a lazily created set of RxJava
 * requests. The final dispatch methods are the entry points the view bases call; each stores the
 * view where needed and forwards to an empty protected hook that subclasses override.
 * dispatchDestroy clears every registered request after onDestroy. The helpers find the hosting
 * Activity from the view, whether it is an Activity or a Fragment, to show toasts, read Intent
 * extras under the shared keys, and start other screens with those extras.
 */
package com.fendato.cwallpaper.app.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;

import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.utils.CUtils;
import com.fendato.cwallpaper.widget.Toasty;

import cn.bmob.v3.BmobObject;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Presenter 基类。View（Activity 或 Fragment）用 @RequiresPresenter 指明 Presenter，基类创建它并依次回调：
 * onCreate(view, savedState) → onCreateView(view) → onResume / onPause → onDestroyView → onDestroy，
 * 以及 onResult(requestCode, resultCode, data)。
 * 页面之间用下列 Intent 键传数据（startActivityWithData 放入，get*FromIntent 读出）。
 */
public class BasePresenter<V> {

    public static final String KEY_DATA = "Turing_data";//BmobObject
    public static final String KEY_ID = "Turing_id";//objectId 等字符串，或来源页面
    public static final String KEY_TYPE = "Turing_from";//来源类型
    public static final String KEY_CONTENT = "Turing_content";//文字内容
    public static final String KEY_NAME = "Turing_name";//名称
    public static final String KEY_URL = "Turing_url";//图片地址
    public static final String KEY_POSITION = "Turing_position";//列表位置

    /**
     * Set by both dispatchCreate and dispatchCreateView; it stays null until dispatchCreate runs,
     * so getView and every helper below find no Activity before then.
     */
    private V view;
    /**
     * Created on the first register call.
     */
    private CompositeDisposable disposables;

    // ---------------- 由 View 基类调用 ----------------

    public final void dispatchCreate(V view, Bundle savedState) {
        this.view = view;
        onCreate(view, savedState);
    }

    public final void dispatchCreateView(V view) {
        // Stored again so the view passed at this later stage is the one the helpers use from here
        // on.
        this.view = view;
        onCreateView(view);
    }

    public final void dispatchResume() {
        onResume();
    }

    public final void dispatchPause() {
        onPause();
    }

    public final void dispatchDestroyView() {
        onDestroyView();
    }

    public final void dispatchDestroy() {
        onDestroy();
        // Runs after the subclass's onDestroy and disposes every Disposable still registered.
        unSubscribe();
    }

    public final void dispatchResult(int requestCode, int resultCode, Intent data) {
        onResult(requestCode, resultCode, data);
    }

    // ---------------- 生命周期 ----------------

    protected void onCreate(@NonNull V view, Bundle savedState) {
    }

    protected void onCreateView(@NonNull V view) {
    }

    protected void onResume() {
    }

    protected void onPause() {
    }

    protected void onDestroyView() {
    }

    protected void onDestroy() {
    }

    protected void onResult(int requestCode, int resultCode, Intent data) {
    }

    public V getView() {
        return view;
    }

    // ---------------- 工具 ----------------

    private Activity getActivity() {
        // A view that is neither an Activity nor a Fragment gives null. A detached Fragment's
        // getActivity is also null, so the helpers below can get null even for a Fragment view.
        if (view instanceof Activity) return (Activity) view;
        if (view instanceof Fragment) return ((Fragment) view).getActivity();
        return null;
    }

    private Intent getIntent() {
        Activity activity = getActivity();
        return activity == null ? null : activity.getIntent();
    }

    /**
     * 网络可用时返回 true，否则提示并返回 false
     */
    public boolean checkNetWork() {
        // Returns at once when online; otherwise it shows the no-network toast, which is skipped
        // if no Activity is attached.
        if (CUtils.isNetworkAvailable()) return true;
        showInfoToast(R.string.toast_no_network);
        return false;
    }

    public void register(Disposable disposable) {
        if (disposables == null) disposables = new CompositeDisposable();
        disposables.add(disposable);
    }

    /**
     * 取消 register 过的所有请求
     */
    public void unSubscribe() {
        // clear rather than dispose: the container disposes its members but still accepts new
        // ones, so the presenter can register again after this call.
        if (disposables != null) disposables.clear();
    }

    public void showErrToast(@StringRes int res) {
        Activity activity = getActivity();
        // The toast is dropped silently when there is no Activity, such as before dispatchCreate
        // or after a Fragment detaches.
        if (activity != null) Toasty.error(activity, activity.getString(res)).show();
    }

    public void showSuccessToast(@StringRes int res) {
        Activity activity = getActivity();
        if (activity != null) Toasty.success(activity, activity.getString(res)).show();
    }

    public void showInfoToast(@StringRes int res) {
        Activity activity = getActivity();
        if (activity != null) Toasty.info(activity, activity.getString(res)).show();
    }

    // ---------------- 读取 Intent ----------------

    public BmobObject getBmobDataFromIntent() {
        Intent intent = getIntent();
        // The extra under KEY_DATA must be a BmobObject or null, as the startActivityWithData
        // overloads put it; any other Serializable there makes this cast throw ClassCastException.
        return intent == null ? null : (BmobObject) intent.getSerializableExtra(KEY_DATA);
    }

    public String getIdFromIntent() {
        Intent intent = getIntent();
        return intent == null ? null : intent.getStringExtra(KEY_ID);
    }

    public int getFromType() {
        Intent intent = getIntent();
        // Returns 0 both when there is no Intent and when the extra was never put, so callers
        // cannot tell those cases from a real type of 0.
        return intent == null ? 0 : intent.getIntExtra(KEY_TYPE, 0);
    }

    public String getContentFromIntent() {
        Intent intent = getIntent();
        return intent == null ? null : intent.getStringExtra(KEY_CONTENT);
    }

    public String getNameFromIntent() {
        Intent intent = getIntent();
        return intent == null ? null : intent.getStringExtra(KEY_NAME);
    }

    public String getUrlFromIntent() {
        Intent intent = getIntent();
        return intent == null ? null : intent.getStringExtra(KEY_URL);
    }

    public int getFromPosition() {
        Intent intent = getIntent();
        // The same default of 0 is used for a missing position, which is also the first valid list
        // position.
        return intent == null ? 0 : intent.getIntExtra(KEY_POSITION, 0);
    }

    // ---------------- 打开页面 ----------------

    private Intent newIntent(Class<?> target) {
        return new Intent(getActivity(), target);
    }

    private void start(Intent intent) {
        // A Fragment view starts the screen through the Fragment; any other view is treated as an
        // Activity.
        if (view instanceof Fragment) ((Fragment) view).startActivity(intent);
        else getActivity().startActivity(intent);
    }

    private void startForResult(Intent intent, int requestCode) {
        // Starting through the Fragment sends the result to the Fragment's onActivityResult, and
        // BeamFragment passes it on to this presenter's onResult with the same requestCode.
        if (view instanceof Fragment) ((Fragment) view).startActivityForResult(intent, requestCode);
        else getActivity().startActivityForResult(intent, requestCode);
    }

    public void startActivity(Class<?> target) {
        start(newIntent(target));
    }

    public void startActivityForResult(Class<?> target, int requestCode) {
        startForResult(newIntent(target), requestCode);
    }

    public void startActivityWithData(BmobObject data, Class<?> target) {
        // putExtra with a BmobObject picks the Serializable overload, which getBmobDataFromIntent
        // reads back.
        start(newIntent(target).putExtra(KEY_DATA, data));
    }

    public void startActivityWithData(String id, Class<?> target) {
        start(newIntent(target).putExtra(KEY_ID, id));
    }

    public void startActivityWithData(BmobObject data, int type, Class<?> target) {
        start(newIntent(target).putExtra(KEY_DATA, data).putExtra(KEY_TYPE, type));
    }

    /**
     * Here the String goes under KEY_ID as the source page, not as an object id; the receiver
     * still reads it with getIdFromIntent.
     */
    public void startActivityWithData(String from, BmobObject data, Class<?> target) {
        start(newIntent(target).putExtra(KEY_ID, from).putExtra(KEY_DATA, data));
    }

    public void startActivityWithData(BmobObject data, String from, int type, Class<?> target) {
        start(newIntent(target).putExtra(KEY_DATA, data).putExtra(KEY_ID, from).putExtra(KEY_TYPE, type));
    }

    public void startActivityWithData(String id, int type, String content, Class<?> target) {
        start(newIntent(target).putExtra(KEY_ID, id).putExtra(KEY_TYPE, type).putExtra(KEY_CONTENT, content));
    }

    /**
     * Puts every shared key except KEY_POSITION; null arguments are stored as null extras and read
     * back as null.
     */
    public void startActivityWithData(String id, String url, String content, String name, BmobObject data,
                                      int type, Class<?> target) {
        start(newIntent(target).putExtra(KEY_ID, id).putExtra(KEY_URL, url).putExtra(KEY_CONTENT, content)
                .putExtra(KEY_NAME, name).putExtra(KEY_DATA, data).putExtra(KEY_TYPE, type));
    }

    /**
     * The result comes back through dispatchResult to onResult with this requestCode.
     */
    public void startActivityWithDataForResult(int requestCode, BmobObject data, Class<?> target) {
        startForResult(newIntent(target).putExtra(KEY_DATA, data), requestCode);
    }

    public void startActivityWithDataForResult(int requestCode, String id, Class<?> target) {
        startForResult(newIntent(target).putExtra(KEY_ID, id), requestCode);
    }

    public void startActivityWithDataForResult(int requestCode, String from, BmobObject data, Class<?> target) {
        startForResult(newIntent(target).putExtra(KEY_ID, from).putExtra(KEY_DATA, data), requestCode);
    }
}
