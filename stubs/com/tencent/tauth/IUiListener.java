// Stand-in for the QQ open SDK (com.tencent.tauth.IUiListener): the callback of QQ sign-in, share
// and user-info calls.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
