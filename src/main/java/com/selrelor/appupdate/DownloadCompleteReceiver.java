/*
 * Reacts to DownloadManager completion broadcasts for the update APK and finds the file a download
 * produced. onReceive loads the response JSON that UpdateManager saved after enqueueing, records
 * the version name of the downloaded APK, and opens AppUpdateActivity only when the broadcast's
 * download id equals the id stored in that response. getDownloadedFile is the shared lookup that
 * UpdateManager uses to turn a download id into a local File before it validates, cleans up or
 * installs the APK.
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

public class DownloadCompleteReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast without the extra yields -1, which never equals a stored id because
        // UpdateManager saves the response only for ids of 0 or more.
        long myDwonloadID = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        SharedPreferences sharedPreferences = context.getSharedPreferences(UpdateManager.APP_UPDATE_NAME, Context.MODE_PRIVATE);
        String localrsp = sharedPreferences.getString(UpdateManager.UPDATE_INFO_RSP, "");
        if (TextUtils.isEmpty(localrsp)) {
            Log.d("huidu", "localRsp is empty, return");
            return;
        }
        try {
            AppUpdateConfigRsp rsp = JSON.parseObject(localrsp, AppUpdateConfigRsp.class);
            // This runs for every broadcast whose saved response parses, even when the id belongs
            // to another download.
            UpdateManager.getInstance(context).saveRecentDownVersion(rsp, context);
            Log.d("huidu", "mDownloadId=" + rsp.mDownloadId);
            Log.d("huidu", "myDwonloadID=" + myDwonloadID);
            if (rsp.mDownloadId == myDwonloadID) {
                Log.d("huidu", "DownLoadBroadcastReceiver startacticity");
                Intent showUpdate = new Intent(context, AppUpdateActivity.class);
                // A receiver's context is not an Activity, so the activity has to be started in a
                // new task.
                showUpdate.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(showUpdate);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the id is -1, when no successful download has that id, or when it has no
     * local URI.
     */
    public static File getDownloadedFile(Context context, long downloadId) {
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        File file = null;
        if (downloadId != -1) {
            DownloadManager.Query downloadQuery = new DownloadManager.Query();
            // Filtering by successful status means pending, running or failed downloads are
            // treated as having no file.
            downloadQuery.setFilterById(downloadId).setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);
            try {
                Cursor cursor = manager.query(downloadQuery);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        String filepath = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                        if (!TextUtils.isEmpty(filepath)) {
                            // The local URI is a URI string, so it is parsed and only its path
                            // part is used to build the File.
                            file = new File(Uri.parse(filepath).getPath());
                        }
                    }
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return file;
    }

}
