/*
 * Manages log uploads through a lazily created singleton: upload runs a LogUploadTask, and
 * uploadPendingLogs sends the first file matched by the jiedian/txt LogFileFilter along with
 * device and user fields. The uploading flag allows one such upload at a time. A success clears
 * the flag and calls uploadPendingLogs again, so files go one after another until a call returns
 * early or an upload fails.
 */
package com.selrelor.baselib.i;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.selrelor.baselib.log.LogHelper;
import com.selrelor.baselib.entity.UserInfo;
import com.selrelor.baselib.tools.NetworkUtils;
import com.selrelor.baselib.tools.SharedPreferencesHelper;
import com.selrelor.baselib.tools.SingleContainer;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 用来上传文件的管理类
 */
public class UploadManager {

    static UploadManager instance;

    /**
     * 是否正在上传
     */
    public volatile boolean uploading = false;

    /**
     * synchronized makes the check and the creation atomic, so concurrent first calls get one
     * instance.
     */
    public synchronized static UploadManager getInstance() {
        if (instance == null) {
            instance = new UploadManager();
        }
        return instance;
    }

    public void upload(Map<String, String> params, File file, UploadCallback uploadCallback) {
        new LogUploadTask(params, file, uploadCallback).execute();
    }


    public synchronized void uploadPendingLogs() {
        // From API 23 on, returns at once unless READ_PHONE_STATE has been granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (SingleContainer.getApplicationContext().checkSelfPermission(Manifest.permission.READ_PHONE_STATE) !=
                    PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        if (uploading || !"wifi".equals(NetworkUtils.getNetworkTypeName())) return;
        // Obtains the LogHelper singleton before logDir is read.
        LogHelper.getInstance();
        if (!new File(LogHelper.logDir).exists()) return;
        LogHelper.LogFileFilter logFilter = new LogHelper.LogFileFilter("jiedian", "txt");
        File[] pendingFiles = new File(LogHelper.logDir).listFiles(logFilter);
        if (pendingFiles == null || pendingFiles.length <= 0) return;

        // phone stays empty if user info is absent, blank or unparseable, or has no mobile; parse
        // errors are only printed.
        String phone = "";
        SharedPreferencesHelper helper = SharedPreferencesHelper.getInstance();
        if (helper.contains("user", "user_info")) {
            String userInfo = (String) helper.get("user", "user_info", "");
            if (!TextUtils.isEmpty(userInfo)) {
                try {
                    UserInfo user = JSON.parseObject(userInfo, UserInfo.class);
                    if (!TextUtils.isEmpty(user.mobile)) {
                        phone = user.mobile;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        Map<String, String> params = new HashMap<>();
        params.put("devicetype", "android");
        params.put("phone", phone);
        params.put("appversion", "5.420");
        params.put("uid", (String) SharedPreferencesHelper.getInstance().get("user", "uid", ""));

        // Set before the task starts and cleared by either callback; the success path calls this
        // method again from the task's thread, where synchronized orders it with other callers.
        uploading = true;
        getInstance().upload(params, pendingFiles[0], new UploadCallback() {
            @Override
            public void onSuccess(String message) {
                uploading = false;
                uploadPendingLogs();
            }

            @Override
            public void onFailure(String message) {
                uploading = false;

            }
        });

    }

}
