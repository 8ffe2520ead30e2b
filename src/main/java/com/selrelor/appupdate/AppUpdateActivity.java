/*
 * Activity that shows the saved update prompt and closes itself when there is nothing to show. It
 * reads the update response that UpdateManager stored as JSON, parses it, and hands it to
 * UpdateManager.doUpdatePrompt with itself as the context, so the dialog can be attached to an
 * Activity. It is started by DownloadCompleteReceiver when a download finishes, and by
 * doUpdatePrompt when that method was called with a non-Activity context.
 */
package com.selrelor.appupdate;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.selrelor.appupdate.bean.AppUpdateConfigRsp;

public class AppUpdateActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showSavedUpdatePrompt(this);
    }

    /**
     * The preference file name here is the same value as UpdateManager.APP_UPDATE_NAME, so this
     * reads what showUpgradeDialog wrote.
     */
    public static void showSavedUpdatePrompt(Context context) {
        if (context == null) {
            return;
        }
        Log.d("huidu", "AppUpdateActivity initPages");
        SharedPreferences sharedPreferences = context.getSharedPreferences("downloadplato", Context.MODE_PRIVATE);
        String localrsp = sharedPreferences.getString(UpdateManager.UPDATE_INFO_RSP, "");
        if (TextUtils.isEmpty(localrsp)) {
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
            Log.d("huidu", "AppUpdateActivity localrsp is empty,return");
            return;
        }
        try {
            Log.d("huidu", "AppUpdateActivity localrsp =" + localrsp);
            AppUpdateConfigRsp rsp = JSON.parseObject(localrsp, AppUpdateConfigRsp.class);
            UpdateManager manager = UpdateManager.getInstance(context);
            // doUpdatePrompt returns true only when it showed the dialog, so in every other case
            // the host activity finishes instead of staying open and empty.
            if (!manager.doUpdatePrompt(rsp.getUpdateToken(), sharedPreferences, rsp, context)) {
                if (context instanceof Activity)
                    ((Activity) context).finish();
            }
            Log.d("huidu", "HuiduUpdateActivity showprompt");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
