package com.selrelor.baselib.tools;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Checks a payee account typed for an Alipay refund, which is either a mainland mobile number or
 * an e-mail address.
 */
public class AccountValidator {

    static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
    static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

    /**
     * Surrounding spaces are ignored: " 13800138000 " and "a.b@example.com" pass, "1380013800"
     * (10 digits) and "a@b" do not.
     */
    public static boolean isValidAccount(String account) {
        if (TextUtils.isEmpty(account)) {
            return false;
        }
        String value = account.trim();
        return MOBILE.matcher(value).matches() || EMAIL.matcher(value).matches();
    }
}
