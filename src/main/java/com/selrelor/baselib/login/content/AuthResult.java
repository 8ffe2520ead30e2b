package com.selrelor.baselib.login.content;

import android.text.TextUtils;

import java.util.Map;

/**
 * The result map of Alipay's AuthTask.authV2. resultStatus is "9000" when the auth page finished;
 * result is a '&'-joined list such as success="true"&result_code="200"&auth_code="..." from which
 * result_code ("200" granted) and auth_code (what the server exchanges for the user) are taken.
 */
public class AuthResult {

    public String resultStatus;
    public String result;
    public String memo;
    public String resultCode;
    public String authCode;

    /**
     * @param removeBrackets strip the quotes (or braces) Alipay puts around each value
     */
    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
        if (TextUtils.isEmpty(result)) {
            return;
        }
        for (String pair : result.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String key = pair.substring(0, eq);
            String value = pair.substring(eq + 1);
            if (removeBrackets) {
                value = removeBrackets(value);
            }
            if ("result_code".equals(key)) {
                resultCode = value;
            } else if ("auth_code".equals(key)) {
                authCode = value;
            }
        }
    }

    private static String removeBrackets(String value) {
        if (value.length() >= 2) {
            char first = value.charAt(0);
            char last = value.charAt(value.length() - 1);
            if ((first == '"' && last == '"') || (first == '{' && last == '}')) {
                return value.substring(1, value.length() - 1);
            }
        }
        return value;
    }
}
