/*
 * Loads the profile for PersonalInfoActivity and saves the edits made there. When the view is
 * attached it shows either a user fetched by the intent's id or the signed-in BmobUser. Edits
 * arrive as a field code and a value: updateField puts only that field in a new TUser and sends it
 * through TUserModel.updateUser. On success it closes the loading dialog, writes the value back
 * with applyToView and marks the activity's data as changed. updateUsername first checks that no
 * user has the name, and uploadFigure uploads the cropped image before saving its URL through
 * updateField with code 418.
 */
package com.fendato.cwallpaper.module.account;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.bmob.v3.BmobUser;
import cn.bmob.v3.exception.BmobException;

import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.app.base.BasePresenter;
import com.fendato.cwallpaper.model.TUserModel;
import com.fendato.cwallpaper.model.bean.TUser;
import com.fendato.cwallpaper.utils.CUtils;
import com.fendato.cwallpaper.utils.ImageUtils;

import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;

public class PersonalInfoPresenter extends BasePresenter {
    /**
     * Shared by every request method, so each new request replaces the previous one; unsubscribe
     * cancels only the one held here.
     */
    private Subscription subscription;

    @Override
    protected void onCreateView(@NonNull Object view) {
        loadUserInfo((PersonalInfoActivity) view);
    }

    protected void loadUserInfo(@NonNull final PersonalInfoActivity view) {
        // Runs the base attach step before any getView call below.
        super.onCreateView(view);
        if (getIdFromIntent() != null) {
            //他人信息
            subscription = TUserModel.getUser(getIdFromIntent()).subscribe(new Subscriber() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    // A load error only calls checkNetWork, and showUser is not called, so the
                    // screen keeps its layout defaults.
                    checkNetWork();
                }

                @Override
                public void onNext(Object o) {
                    onUserLoaded((TUser) o);
                }

                public void onUserLoaded(TUser user) {
                    ((PersonalInfoActivity) getView()).showUser(user);
                }
            });

        } else {
            //自己信息
            ((PersonalInfoActivity) getView()).showUser(BmobUser.getCurrentUser(TUser.class));
        }

    }

    public void updateUsername(final String newValue) {
        // Every request method first checks connectivity, and when checkNetWork returns false no
        // request is made.
        if (checkNetWork()) {
            //check whether username already exists
            subscription = TUserModel.existsWhereEqual("username", newValue)
                    .subscribe(new Subscriber() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            showErrToast(R.string.hint_set_failed);
                            ((PersonalInfoActivity) getView()).showLoading(false);
                            CUtils.logInfo("searchExist " + e.getMessage());
                        }

                        @Override
                        public void onNext(Object o) {
                            onUsernameChecked((Boolean) o);
                        }

                        public void onUsernameChecked(Boolean aBoolean) {
                            // True means the name is taken, so the loading dialog is closed. False
                            // goes on with code 623 and leaves the same dialog open until that
                            // update finishes.
                            if (aBoolean) {
                                showErrToast(R.string.hint_err_exist);
                                ((PersonalInfoActivity) getView()).showLoading(false);
                            } else {
                                //modify userName
                                updateField(623, newValue);
                            }
                        }
                    });
        }
    }

    public void updateField(final int field, final String newValue) {
        if (checkNetWork()) {
            // A fresh TUser carries only the one changed field. A code not listed in the switch
            // sets nothing, and the empty TUser is still sent.
            TUser user = new TUser();
            switch (field) {
                case 623: // username
                    user.setUsername(newValue);
                    break;
                case 414: // slogan
                    user.setSlogan(newValue);
                    break;
                case 419: // gender
                    user.setGender(newValue);
                    break;
                case 420: // birth
                    user.setBirth(newValue);
                    break;
                case 415: // address
                    user.setAddress(newValue);
                    break;
                case 418: // figure
                    user.setFigureUrl(newValue);
                    break;
            }
            subscription = TUserModel.updateUser(user)
                    .subscribe(new Subscriber() {

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            CUtils.logInfo(e.getMessage());
                            ((PersonalInfoActivity) getView()).showLoading(false);
                            // Error code 206 shows the session message; every other code shows the
                            // generic failure toast.
                            if (((BmobException) e).getErrorCode() == 206) {
                                showErrToast(R.string.hint_session_failed);
                            } else {
                                showErrToast(R.string.hint_set_failed);
                            }
                        }

                        @Override
                        public void onNext(Object o) {
                            onFieldUpdated((Boolean) o);
                        }

                        public void onFieldUpdated(Boolean aBoolean) {
                            ((PersonalInfoActivity) getView()).showLoading(false);
                            // A false result shows the failure toast and leaves the view and
                            // dataChanged as they were.
                            if (aBoolean) {
                                showSuccessToast(R.string.hint_set_successful);
                                applyToView(field, newValue);
                                ((PersonalInfoActivity) getView()).setDataChanged(true);
                            } else {
                                showErrToast(R.string.hint_set_failed);
                            }
                        }
                    });
        }
    }

    /**
     * Writes a confirmed value back to the screen. For 420, showBirth uses the activity's picker
     * fields rather than newValue. For 418 it also updates the cached current user's figure URL
     * and deletes the local crop file.
     */
    private void applyToView(int flag, String newValue) {
        switch (flag) {
            case 623:
                ((PersonalInfoActivity) getView()).setUserName(newValue);
                break;
            case 414:
                ((PersonalInfoActivity) getView()).setSlogan(newValue);
                break;
            case 419:
                ((PersonalInfoActivity) getView()).setGender(newValue);
                break;
            case 420:
                ((PersonalInfoActivity) getView()).showBirth();
                break;
            case 415:
                ((PersonalInfoActivity) getView()).setLocation(newValue);
                break;
            case 418:
                ((PersonalInfoActivity) getView()).loadAvatar(newValue);
                BmobUser.getCurrentUser(TUser.class).setFigureUrl(newValue);

                ImageUtils.deleteCropImage();
                break;
        }

    }

    public void uploadFigure() {
        if (checkNetWork()) {
            // The upload emits a URL string. An empty string counts as failure and only shows a
            // toast; otherwise the URL is saved with code 418.
            subscription = TUserModel.uploadFile(ImageUtils.getCropImage().getAbsolutePath())
                    .subscribe(new Action1() {
                        @Override
                        public void call(Object o) {
                            onFigureUploaded((String) o);
                        }

                        public void onFigureUploaded(String newValue) {
                            if (TextUtils.isEmpty(newValue)) {
                                //upload failed
                                showErrToast(R.string.toast_fail_upload_);
                            } else {
                                //upload successfully
                                updateField(418, newValue);
                            }

                        }
                    });

        }

    }

    public void unsubscribe() {
        // Does nothing when no request has been made yet or the last one is already unsubscribed.
        if (subscription != null && !subscription.isUnsubscribed())
            subscription.unsubscribe();
    }
}
