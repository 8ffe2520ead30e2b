/*
 * Handles finished downloads by reloading the saved update configuration from shared preferences
 * and recording it as the most recent download. When the broadcast's download id matches the id
 * stored in that configuration, it opens the update screen. A static helper turns a download id
 * into its local file through DownloadManager. That helper returns null whenever the download is
 * not found as successful.
 */
package com.selrelor.appupdate;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.selrelor.appupdate.bean.AppUpdateConfigRsp;

import java.io.File;

public class DownLoadBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // Defaults to -1 when the extra is absent, and -1 is also the value getDownloadedFile
        // treats as no download.
        long myDwonloadID = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        SharedPreferences sp = context.getSharedPreferences("downloadplato", Context.MODE_PRIVATE);
        String localRsp = sp.getString("update_rsp", "");
        if (TextUtils.isEmpty(localRsp)) {
            Log.d("huidu", "localRsp is empty, return");
            return;
        }
        try {
            AppUpdateConfigRsp rsp = JSON.parseObject(localRsp, AppUpdateConfigRsp.class);
            // Runs before the id check, so it happens for every broadcast received, including ones
            // for unrelated downloads.
            UpdateManager.getInstance(context).saveRecentDownVersion(rsp, context);
            Log.d("huidu", "mDownloadId=" + rsp.mDownloadId);
            Log.d("huidu", "myDwonloadID=" + myDwonloadID);
            if (rsp.mDownloadId == myDwonloadID) {
                Log.d("huidu", "DownLoadBroadcastReceiver startacticity");
                Intent promptIntent = new Intent(context, AppUpdateActivity.class);
                // Needed because a receiver's context is not an activity, and starting an activity
                // from it requires a new task.
                promptIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(promptIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static File getDownloadedFile(Context context, long downloadId) {
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query query;
        if (downloadId != -1) {
            query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            // Only rows whose status is successful match, so pending or failed downloads give
            // null.
            query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);
            try {
                final Cursor cursor = downloadManager.query(query);
                if (cursor != null) {
                    File file = null;
                    if (cursor.moveToFirst()) {
                        String fileUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                        if (!TextUtils.isEmpty(fileUri)) {
                            file = new File(Uri.parse(fileUri).getPath());
                        }
                    }
                    cursor.close();
                    return file;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }
}
