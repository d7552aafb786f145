/*
 * Builds coloured, clickable spans inside text and validates login and register input. Each failed
 * check shows a BKTipDialog with a message fetched through ResUtil under a key, then returns
 * false, so callers only need to test the boolean. checkEditText and checkPwdEditText read
 * EditText contents and pass them to checkLen and checkPwd.
 */
package com.telvirio.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;

import com.telvirio.baseui.utils.ResUtil;
import com.telvirio.ui.dialog.BKTipDialog;

public class ViewUtil {

    /**
     * 彩色文字 点击 下标 标记
     *
     * @param text        整段文字
     * @param colorURLStr 需要变色的文字
     * @param color       需要变化成的颜色
     * @param listener    需要变色文字的点击监听 如果为空 即不需要设置 listener
     * @return 彩色 可点击 文字
     */
    public static SpannableStringBuilder getProtocol(String text, String colorURLStr[], String color, ClickableSpan[] listener) {
        SpannableStringBuilder ss = new SpannableStringBuilder(text);
        // colorURLStr and listener are matched by index; listener may be null or shorter, in which
        // case the later substrings are only coloured.
        for (int i = 0; i < colorURLStr.length; i++) {
            String url = colorURLStr[i];
            // Only the first occurrence is marked. Example: text "Agree to Terms" with "Terms"
            // gives start 9, so the spans cover 9 to 14.
            int start = text.indexOf(url);
            if (listener != null && listener.length > i) {
                ss.setSpan(listener[i], start, start + url.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // color must be in a form Color.parseColor accepts, such as "#RRGGBB"; otherwise it
            // throws.
            ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor(color));
            ss.setSpan(span, start, start + url.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }

    public static boolean checkEditText(int type, EditText editText) {
        return checkLen(editText.getContext(), type, editText.getText().toString());
    }

    public static boolean checkPwdEditText(EditText editText, EditText password) {
        // Both fields are checked with type 1 (at least 6 characters) before they are compared.
        // The && stops at the first failure, so at most one dialog is shown.
        return checkLen(editText.getContext(), 1, editText.getText().toString()) && checkLen(password.getContext(), 1, password.getText().toString())
                && checkPwd(editText.getContext(), editText.getText().toString(), password.getText().toString());
    }

    public static boolean checkLen(Context context, int type, String str) {
        // Type 0 means an account, with a minimum of 8 characters; any other type means a
        // password, with a minimum of 6. Example: type 1 with "abc12" (5 characters) shows the
        // short-password tip and returns false.
        int minLen = (type == 0 ? 8 : 6);
        if (TextUtils.isEmpty(str) || str.length() < minLen) {
            showTip(context, ResUtil.getString(context,type == 0 ? "bk_account_small" : "bk_pwd_small"));
            return false;
        }
        return true;
    }

    public static boolean checkPwd(Context context, String first, String second) {
        // first must be non-null; a null second simply fails to match.
        if (first.equals(second)) {
            return true;
        }
        showTip(context, ResUtil.getString(context,"bk_pwd_defferent"));
        return false;
    }

    public static boolean checkAccount(Context context, String account) {
        if (TextUtils.isEmpty(account)) {
            showTip(context, ResUtil.getString(context,"bk_input_email_and_acount"));
            return false;
        }
        return true;
    }

    public static boolean checkCode(Context context, String code) {
        if (TextUtils.isEmpty(code)) {
            showTip(context, ResUtil.getString(context,"bk_input_code"));
            return false;
        }
        return true;
    }

    /**
     * dialog 弹框
     *
     * @param context context
     * @param str     dialog的内容
     */
    public static void showTip(Context context, String str) {
        // The dialog title comes from the bk_dialog_title key; context must be able to host a
        // dialog, such as an Activity.
        new BKTipDialog(context, ResUtil.getString(context,"bk_dialog_title"), str).show();
    }
}
