/*
 * Shows a tipping dialog and starts a WeChat payment for the amount the user picks: one of six
 * preset buttons, or a custom amount typed into a second input dialog. Each click first authorizes
 * the shared WeChat handler. A price choice then calls its pay method with the user and object
 * ids, the caller's pay type and channel, and an amount in hundredths, and shows a loading dialog.
 * The dialogs, the anonymous flag and the custom-input state are static fields, so they hold the
 * values from the latest call and are shared by all callers.
 */
package com.fendato.cwallpaper.utils.socialSDK;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import cn.bmob.v3.BmobObject;

import com.afollestad.materialdialogs.MaterialDialog;
import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.app.APP;
import com.fendato.cwallpaper.model.bean.TUser;
import com.fendato.cwallpaper.utils.CashierFilter;
import com.fendato.cwallpaper.utils.ui.DialogUtils;
import com.fendato.cwallpaper.utils.ui.LoadingDialogFragment;

public class PayUtils {
    /**
     * Holds the tipping dialog from the latest showPayDialog call; each call overwrites it.
     */
    public static MaterialDialog payDialog = null;
    /**
     * Loading dialog shown after the latest pay request; every payment path reassigns it, so only
     * the newest one stays referenced here.
     */
    public static LoadingDialogFragment loadingDialog = null;
    /**
     * Set on each click: true when no object was passed, in which case pay receives null for both
     * ids.
     */
    public static Boolean anonymousPay = false;
    /**
     * Edit field of the custom-amount dialog; the text watcher rewrites its content through this
     * static reference.
     */
    private static EditText otherPriceInput;
    /**
     * True once a change has left digits after an inner decimal point; while set, the watcher
     * skips its two-decimal truncation, until the point is deleted.
     */
    private static boolean hasDecimalPoint;

    public static void showPayDialog(final Activity activity, final TUser user, final BmobObject bmobObject,final Integer payType,final Integer payChannel) {
        payDialog = DialogUtils.showAdmireDialog(activity, user, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs on every click, before the switch, so the WeChat handler is configured
                // before any pay call below.
                APP.wxHandler.authorize(activity, ShareInstance.wechatConfig);
                String userObjectId = null;
                String bmobObjectId = null;
                // With no object the user is ignored too, so an anonymous payment carries neither
                // id.
                if(bmobObject == null){
                    anonymousPay = true;
                }else{
                    anonymousPay = false;
                    userObjectId = user.getObjectId();
                    bmobObjectId = bmobObject.getObjectId();
                }
                switch (v.getId()) {
                    case R.id.tv_admire_money_one:
                        // Preset amounts use the same hundredths unit as the custom path below, so
                        // 200 matches a typed amount of 2 and 20000 one of 200.
                        APP.wxHandler.pay(userObjectId,bmobObjectId,payType, payChannel,200);
                        loadingDialog = DialogUtils.showLoadingDialog(activity);
                        break;
                    case R.id.tv_admire_money_two:
                        APP.wxHandler.pay(userObjectId,bmobObjectId,payType, payChannel,2000);
                        loadingDialog = DialogUtils.showLoadingDialog(activity);
                        break;
                    case R.id.tv_admire_money_three:
                        APP.wxHandler.pay(userObjectId,bmobObjectId, payType,payChannel,5000);
                        loadingDialog = DialogUtils.showLoadingDialog(activity);
                        break;
                    case R.id.tv_admire_money_four:
                        APP.wxHandler.pay(userObjectId,bmobObjectId, payType,payChannel,8000);
                        loadingDialog = DialogUtils.showLoadingDialog(activity);
                        break;
                    case R.id.tv_admire_money_five:
                        APP.wxHandler.pay(userObjectId,bmobObjectId, payType,payChannel,10000);
                        loadingDialog = DialogUtils.showLoadingDialog(activity);
                        break;
                    case R.id.tv_admire_money_six:
                        APP.wxHandler.pay(userObjectId,bmobObjectId, payType, payChannel,20000);
                        loadingDialog = DialogUtils.showLoadingDialog(activity);
                        break;
                    case R.id.tv_other://自定义金额

                        InputFilter[] filters = {new CashierFilter()};
                        // Copied into finals so the input callback can capture the ids chosen on
                        // this click.
                        final String finalUserObjectId = userObjectId;
                        final String finalBmobObjectId = bmobObjectId;
                        otherPriceInput = DialogUtils.showWideInputDialog(activity, R.string.title_other_price, R.string.hint_other_price, 1, 6, R.string.dialog_positive_ok, activity.getString(R.string.hint_other_price_edit), "", new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                                EditText inputET = dialog.getInputEditText();
                                String payString = inputET.getText().toString();
                                // A trailing point is completed before parsing, e.g. "12." becomes
                                // "12.0", which then gives 1200.
                                if (payString.charAt(payString.length() - 1) == '.') {
                                    payString += "0";
                                }
                                // Converts to hundredths, rounded: "1.15" gives 115.
                                int payAmount = (int) Math.round(Double.parseDouble(payString) * 100);
                                APP.wxHandler.pay(finalUserObjectId, finalBmobObjectId, payType, payChannel, payAmount);
                                loadingDialog = DialogUtils.showLoadingDialog(activity);
                            }
                        }, activity.getDrawable(R.drawable.ic_t_coin)).getInputEditText();
                        // Reset before the watcher is attached, since the flag is static and may
                        // still be true from an earlier custom dialog.
                        hasDecimalPoint = false;
                        otherPriceInput.setFilters(filters);
                        // 补全开头的小数点、去掉多余的前导0，并限制最多两位小数
                        otherPriceInput.addTextChangedListener(new TextWatcher() {
                            // Compared with the fraction substring, which includes the point: ".5"
                            // (length 2) returns early, while longer fractions are rewritten to
                            // two digits.
                            final int MAX_INT_POINT = 2;

                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                String temp = s.toString();
                                int position = temp.indexOf(".");
                                if (position == -1) {
                                    hasDecimalPoint = false;
                                }
                                // A leading point gets a zero in front, keeping at most the point
                                // and two digits: ".5" becomes "0.5" and ".567" becomes "0.56".
                                // setText re-enters this method with the new text, while this call
                                // goes on with the old temp.
                                if (temp.length() > 0 && temp.substring(0, 1).equals(".")) {
                                    if (temp.length() >= 2)
                                        otherPriceInput.setText("0" + temp.substring(0, Math.min(3, temp.length())));
                                    else otherPriceInput.setText("0" + temp);
                                }
                                // Early-return cases are no point, point first, point last, or
                                // flag already set. Only these cases strip a leading zero that is
                                // not followed by a point.
                                if (position == -1 || position == 0 || position == temp.length() - 1 || hasDecimalPoint) {
                                    if (temp.length() > 1 && temp.substring(0, 1).equals("0") && !temp.substring(1, 2).equals(".")) {
                                        // Drops one zero per call; setText re-enters this method,
                                        // so "007" becomes "07" and then "7".
                                        otherPriceInput.setText(temp.substring(1, temp.length()));
                                        // Puts the cursor back at the end after the content is
                                        // replaced.
                                        otherPriceInput.setSelection(otherPriceInput.getText().length());
                                    }
                                    return;
                                }
                                // Reached on the first change with digits after an inner point,
                                // e.g. "1.5".
                                hasDecimalPoint = true;
                                String decimalPoint = temp.substring(position, temp.length());
                                if (decimalPoint.length() <= MAX_INT_POINT) {
                                    return;
                                }
                                // Keeps the integer part and the first two fraction digits, so
                                // pasting "1.567" gives "1.56".
                                otherPriceInput.setText(temp.substring(0, temp.indexOf(".")) + "." + temp.substring(temp.indexOf(".") + 1, temp.indexOf(".") + 3));
                                otherPriceInput.setSelection(otherPriceInput.getText().length());
                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                            }
                        });
                }
            }
        });
    }
}
