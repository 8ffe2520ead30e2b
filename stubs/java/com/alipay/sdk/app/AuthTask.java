// Stand-in for the Alipay SDK's AuthTask, which is not used here: signing in with Alipay happens in
// Alipay's app, which does not run on this machine. Sign-in services are not rebuilt: the user
// leaves without authorising (resultStatus 6001), so the app's own cancelled path runs. Only a
// test may set userAuthorises to see the authorised path.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {

    /** Set by tests only: the user authorises the request in Alipay. */
    public static volatile boolean userAuthorises = false;

    private final Activity activity;

    public AuthTask(Activity activity) {
        this.activity = activity;
    }

    /** Blocks like the SDK's call; answers with the map keys resultStatus, result and memo. */
    public Map<String, String> authV2(String authInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        if (userAuthorises) {
            // The auth code names the request it answers (its target_id).
            String target = authInfo.substring(authInfo.indexOf("target_id=") + "target_id=".length());
            result.put("resultStatus", "9000");
            result.put("result", "success=\"true\"&result_code=\"200\"&auth_code=\"ac" + target + "\"");
            result.put("memo", "处理成功");
            return result;
        }
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "用户中途取消");
        return result;
    }
}
