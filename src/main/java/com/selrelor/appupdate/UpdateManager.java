/*
 * Drives in-app updates: it downloads a newer APK, checks it and prompts the user to install it.
 * showUpgradeDialog first tries to prompt with a download that has already finished. Otherwise it
 * enqueues a Wi-Fi-only DownloadManager download once per update token and saves the response,
 * including its download id, as JSON in shared preferences. DownloadCompleteReceiver later reads
 * that JSON and opens AppUpdateActivity, which calls doUpdatePrompt. doUpdatePrompt checks that
 * the file exists, carries this package's signatures and has a higher version code, then shows an
 * UpdateDialog whose confirm button launches the system installer. The single instance keeps the
 * application context, the notification flag, the current version code and the force-exit callback
 * between these calls.
 */
package com.selrelor.appupdate;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.selrelor.appupdate.bean.AppUpdateConfigRsp;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

public class UpdateManager {

    /**
     * Preference key holding the JSON of the response whose download is in progress or finished.
     */
    public static final String UPDATE_INFO_RSP = "update_rsp";
    public static final String APP_UPDATE_NAME = "downloadplato";
    private static UpdateManager sInstance;
    private Context appContext = null;
    private boolean notifyVisible = true;
    /**
     * Set only by showUpgradeDialog; until then it is 0, and cleanOldApks and isApkInvalid compare
     * against that value.
     */
    private int currentVersionCode;
    private ForceExitListener forceExitListener;

    private UpdateManager() {
    }

    public void setContext(Context context) {
        appContext = context;
    }

    /**
     * Only the first caller's context is used, reduced to its application context; later contexts
     * are ignored.
     */
    public static synchronized UpdateManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new UpdateManager();
            sInstance.setContext(context.getApplicationContext());
        }
        return sInstance;
    }

    public void showUpgradeDialog(final AppUpdateConfigRsp rsp, int currentVersionCode, boolean notifyVisible, ForceExitListener l) {
        forceExitListener = l;
        this.currentVersionCode = currentVersionCode;
        this.notifyVisible = notifyVisible;
        final SharedPreferences sharedPreferences = appContext.getSharedPreferences(APP_UPDATE_NAME, Context.MODE_PRIVATE);
        if (!rsp.hasValidUpdate()) {
            Log.d("huidu", "showUpgradeDialog dont havevalidUPdate:");
            return;
        }

        // The flag key is per token, for example token abc gives update_has_download_abc, so each
        // token is downloaded at most once.
        final String hasDownPref = "update_has_download_" + rsp.getUpdateToken();
        boolean hasDown = sharedPreferences.getBoolean(hasDownPref, false);
        // Prompting comes before downloading so that an APK already downloaded for this response
        // is offered instead of fetched again.
        boolean doUpdatePromp = doUpdatePrompt(rsp.getUpdateToken(), sharedPreferences, rsp, appContext);
        if (doUpdatePromp) {
            Log.d("huidu", "showUpgradeDialog doUpdatePrompt:return");
            return;
        }
        if (hasDown || TextUtils.isEmpty(rsp.getUpdateUrl())) {
            Log.d("huidu", "showUpgradeDialog hasDown || TextUtils.isEmpty(rsp.getUpdateUrl():return");
            return;
        }
        // enqueueDownload returns -1 on failure; in that case neither the flag nor the JSON is
        // saved, so a later call tries again.
        rsp.mDownloadId = enqueueDownload(rsp.getUpdateUrl(), rsp.getUpdateToken());
        if (rsp.mDownloadId >= 0) {
            sharedPreferences.edit().putBoolean(hasDownPref, true).apply();
            Log.d("denver", "download token:" + rsp.getUpdateToken() + ", taskId:" + rsp.mDownloadId);
            String json = JSON.toJSONString(rsp);
            Log.d("huidu", "showUpgradeDialog json:" + json);
            // The JSON is written after mDownloadId is set, which lets the receiver match the
            // completion broadcast to this download.
            sharedPreferences.edit().putString(UPDATE_INFO_RSP, json).apply();
        }
    }

    // Deletes downloaded APKs in the same folder whose version is not newer than the current one
    private void cleanOldApks(final String apkPath, final Context context) {
        // A separator is required because the folder to scan is the part of the path before the
        // last one.
        if (apkPath == null || apkPath.lastIndexOf(File.separator) == -1 || context == null) {
            return;
        }
        // Each archive in the folder is parsed, and that work runs on a new thread instead of the
        // caller's.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                File file = new File(apkPath.substring(0, apkPath.lastIndexOf(File.separator)));
                if (!file.isDirectory()) {
                    return;
                }
                File files[] = file.listFiles();
                if (files == null || files.length <= 0) {
                    return;
                }
                try {
                    PackageInfo packageInfo;
                    for (File f : files) {
                        // Candidates are files whose path contains charger_, the prefix
                        // enqueueDownload uses, or whose name ends in .apk in any case.
                        if (f != null && !f.isDirectory() && (f.getAbsolutePath().contains("charger_") || f.getAbsolutePath().toLowerCase().endsWith(".apk"))) {
                            packageInfo = context.getPackageManager().getPackageArchiveInfo(f.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
                            if (packageInfo != null && context.getPackageName().equals(packageInfo.packageName)) {
                                int storyVersionCode = packageInfo.versionCode;
                                // For example, with a current version code of 12, archives with
                                // code 12 or lower are deleted and 13 is kept.
                                if (storyVersionCode <= currentVersionCode) {
                                    f.delete();
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     * Does nothing for non-Activity contexts such as the application context.
     */
    private static void finishIfActivity(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.finish();
        }
    }

    /**
     * Stores the downloaded APK's version name under recent_down_apk_version, or an empty string
     * when the file or its package info can't be read.
     */
    public void saveRecentDownVersion(AppUpdateConfigRsp rsp, Context activity) {
        String apkVersionName = getApkVersionName(rsp, activity);
        appContext.getSharedPreferences(APP_UPDATE_NAME, Context.MODE_PRIVATE).edit().putString("recent_down_apk_version", apkVersionName).apply();
    }

    private String getApkVersionName(AppUpdateConfigRsp rsp, Context activity) {
        File apkFile = DownloadCompleteReceiver.getDownloadedFile(appContext, rsp.mDownloadId);
        if (apkFile == null || !apkFile.exists() || !apkFile.canRead() || activity == null) {
            return "";
        }
        String filePath = apkFile.getAbsolutePath();
        PackageInfo packageInfo = activity.getPackageManager().getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);
        if (packageInfo == null) {
            return "";
        }
        return packageInfo.versionName;
    }

    /**
     * Returns true only when it has shown the dialog on an Activity. It returns false when the
     * download is not finished, the response or arguments are unusable, or the APK fails
     * isApkInvalid. It also returns false after it has relaunched itself through
     * AppUpdateActivity.
     */
    public boolean doUpdatePrompt(final String updateToken, final SharedPreferences sPreferences, final AppUpdateConfigRsp rsp, final Context context) {
        Log.d("huidu", "doUpdatePrompt context=" + context);
        Log.d("huidu", "doUpdatePrompt sPreferences=" + sPreferences);
        Log.d("huidu", "doUpdatePrompt updateToken=" + updateToken);
        Log.d("huidu", "doUpdatePrompt downInfo=" + rsp.toJson());
        // isDownloadReady also starts the cleanup of old APKs in the download folder.
        if (rsp == null || rsp.mDownloadId == -1 || !isDownloadReady(rsp.mDownloadId, context) || context == null) {
            Log.d("huidu", "doUpdatePrompt final return false");
            return false;
        } else if (!rsp.hasValidUpdate() || updateToken == null || sPreferences == null) {
            Log.d("huidu", "doUpdatePrompt final return false");
            return false;
        }
        if (isApkInvalid(rsp, context)) {
            Log.d("huidu", "doUpdatePrompt isApkInvalid,return false");
            return false;
        }
        // A dialog needs an Activity window, so AppUpdateActivity is started to call this method
        // again with itself as the context.
        if (!(context instanceof Activity)) {
            Intent intent = new Intent(context, AppUpdateActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            Log.d("huidu", "doUpdatePrompt context is not activity, false");
            return false;
        }
        // The id is copied into a final local so the click listener can pass it to installApk.
        final long downloadId = rsp.mDownloadId;
        final UpdateDialog dialog = new UpdateDialog(context);
        dialog.setTitleText(rsp.getUpdateTitle())
                .setContentText(rsp.getUpdateContent())
                .setConfirmButton(context.getResources().getString(R.string.update), new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        saveRecentDownVersion(rsp, context);
                        installApk(downloadId);
                    }
                }).setContentGravity(Gravity.LEFT);

        // Only non-forced updates get a cancel button, and pressing it closes both the dialog and
        // its host activity.
        if (!rsp.isForceUpdate())
            dialog.setCancelButton(context.getResources().getString(rsp.isForceUpdate() ? R.string.exit : R.string.cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finishIfActivity(context);
                    if (rsp.isForceUpdate()) {
                        if (forceExitListener != null)
                            forceExitListener.onForceExit();
                    }
                }
            });
        dialog.show();
        // These are set after show() and turn off back and outside-touch dismissal, so only the
        // buttons remain, and for a forced update only the update button.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        Log.d("huidu", "doUpdatePrompt showdialog,return true");
        return true;
    }

    // An APK is invalid when it is missing, unreadable, not this app signed with the same certificates or not newer than the current version
    private boolean isApkInvalid(AppUpdateConfigRsp rsp, Context context) {
        File apkFile = DownloadCompleteReceiver.getDownloadedFile(appContext, rsp.mDownloadId);
        if (apkFile == null || !apkFile.exists() || !apkFile.canRead() || context == null) {
            return true;
        }
        if (!matchesInstalledApp(apkFile)) {
            return true;
        }
        String filePath = apkFile.getAbsolutePath();
        PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);
        if (packageInfo == null) {
            return true;
        }
        // For example, with a current version code of 12, an archive with code 13 is valid and one
        // with code 12 is invalid.
        return packageInfo.versionCode > currentVersionCode ? false : true;
    }

    /**
     * True only when the archive is this package and its signature set equals the installed app's.
     * The comparison uses sets, so the order of the signatures does not matter.
     */
    private boolean matchesInstalledApp(File apkFile) {
        PackageManager pm = appContext.getPackageManager();
        PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
                || !appContext.getPackageName().equals(archiveInfo.packageName)) {
            return false;
        }
        try {
            PackageInfo installedInfo = pm.getPackageInfo(appContext.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] installed = installedInfo.signatures;
            return installed != null && installed.length > 0
                    && new HashSet<>(Arrays.asList(installed)).equals(new HashSet<>(Arrays.asList(archiveInfo.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The installer is launched only for a readable file whose signatures match the installed app;
     * in every other case the call does nothing.
     */
    public void installApk(long downloadId) {
        Intent installProgressIntent = new Intent("android.intent.action.INSTALL_PACKAGE");
        File file = DownloadCompleteReceiver.getDownloadedFile(appContext, downloadId);
        if (file != null && file.exists() && file.canRead() && matchesInstalledApp(file)) {
            Uri uriFromFile;
            // From Android N on, file URIs can't be shared with other apps, so a FileProvider
            // content URI is used with a read grant.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                installProgressIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                uriFromFile = FileProvider.getUriForFile(appContext, appContext.getPackageName() + ".fileprovider", file);
            } else
                uriFromFile = Uri.fromFile(file);
            installProgressIntent.setData(uriFromFile);
            // setFlags above replaced all flags, so NEW_TASK is added here; it is needed because
            // the activity is started from the application context.
            installProgressIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                appContext.startActivity(installProgressIntent);
            } catch (ActivityNotFoundException e) {
                Log.e("installUpdate", "", e);
            }
        }
    }

    /**
     * Ready means the download is successful, has a local file and that file still exists.
     */
    private boolean isDownloadReady(long downloadId, Context context) {
        File file = DownloadCompleteReceiver.getDownloadedFile(appContext, downloadId);
        boolean ready = (file != null);
        if (file != null) {
            cleanOldApks(file.getAbsolutePath(), context);
            ready = file.exists();
        }
        return ready;
    }

    /**
     * Stored by showUpgradeDialog and called from the cancel handler in doUpdatePrompt only for
     * forced updates.
     */
    public interface ForceExitListener {
        void onForceExit();
    }

    private long enqueueDownload(String updateUrl, String updateToken) {
        long id = -1;
        try {
            DownloadManager manager = (DownloadManager) appContext.getSystemService(Context.DOWNLOAD_SERVICE);
            Uri uri = Uri.parse(updateUrl);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            // The file lands in the public Downloads folder as charger_ plus the token plus .apk,
            // which is the prefix cleanOldApks looks for.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "charger_" + updateToken + ".apk");
            request.setDescription(appContext.getString(R.string.app_update_str));
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
            // The notification is shown or hidden according to the flag last passed to
            // showUpgradeDialog.
            request.setNotificationVisibility(notifyVisible ?
                    DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED : DownloadManager.Request.VISIBILITY_HIDDEN);
            request.setMimeType("application/vnd.android.package-archive");
            request.allowScanningByMediaScanner();
            request.setVisibleInDownloadsUi(true);
            id = manager.enqueue(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any failure, such as a malformed URL or missing storage, leaves the result at -1.
        return id;
    }

}
