// Stand-in for the Alipay SDK's OpenAuthTask, which is not used here: signing an agreement (such
// as password-free payment) happens in Alipay's app, which does not run on this machine. Payment
// services are not rebuilt: the user leaves without signing (code 6001), so the app's own unsigned
// path runs. Only a test may set userSigns to see the signed path.
package com.alipay.sdk.app;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public class OpenAuthTask {

    public static final int OK = 9000;
    public static final int CANCELLED = 6001;

    /** Set by tests only: the user signs the agreement in Alipay. */
    public static volatile boolean userSigns = false;

    public enum BizType {
        Invoice, AccountAuth, Deduct
    }

    public interface Callback {
        void onResult(int resultCode, String memo, Bundle bundle);
    }

    private final Activity activity;

    public OpenAuthTask(Activity activity) {
        this.activity = activity;
    }

    /** Answers on the main thread, as the SDK does when the user returns to the app. */
    public void execute(String scheme, BizType bizType, Map<String, String> params, Callback callback, boolean showLoading) {
        final boolean signed = userSigns;
        final Bundle bundle = new Bundle();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onResult(signed ? OK : CANCELLED, signed ? "处理成功" : "用户取消", bundle);
                }
            }
        });
    }
}
