/*
 * Drives the offline H5 package pipeline as one IntentService whose "flag_type" extra selects the
 * step to run, and most steps request the next step through ServiceLauncher, passing the matching
 * case number. A normal update runs 11 → 8 and 10, then 10 → 9, 8 → 1, then 1 → 2 (new version) or
 * 6 (same version), 2 → 3, 3 → 4 (direct zip or merged patch) or 5 (zip already present), 4 → 5
 * and 5 → 6. Steps share state through the CacheInfoStore singleton (bean and JSON caches keyed by
 * file path), CachePathHelper, HybridSwitch and one SharedPreferences file. Network callbacks run
 * off the service's worker thread and only queue later steps.
 */
package com.selrelor.h5.container.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import com.jm.android.bsdiff.JMBSPatch;
import com.selrelor.baselib.entity.Hybrid;
import com.selrelor.baselib.network.BaseRequestEntity;
import com.selrelor.baselib.network.BaseResponseEntity;
import com.selrelor.baselib.network.ErrorResponseEntity;
import com.selrelor.baselib.network.JMHttpRequest;
import com.selrelor.baselib.network.ServiceFactory;
import com.selrelor.h5.container.download.DownloadListener;
import com.selrelor.h5.container.download.DownloadTask;
import com.selrelor.h5.container.bean.CacheInfoBean;
import com.selrelor.h5.container.bean.UpdateBean;
import com.selrelor.h5.container.cache.CacheInfoStore;
import com.selrelor.h5.container.cache.CachePathHelper;
import com.selrelor.h5.container.cache.CacheVersionStore;
import com.selrelor.h5.container.cache.HybridSwitch;
import com.selrelor.baselib.log.Logger;
import com.selrelor.h5.container.util.FileUtil;
import com.selrelor.h5.container.util.Md5Util;
import com.selrelor.h5.container.util.StorageUtil;
import com.selrelor.h5.container.util.UpdateBeanParser;
import com.selrelor.h5.container.util.ZipUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * an {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class DownloadService extends IntentService {

    /**
     * The class name becomes the worker thread name that IntentService uses for onHandleIntent.
     */
    public DownloadService() {
        super(DownloadService.class.getName());
    }

    /**
     * Lets a caller choose the worker thread name.
     */
    public DownloadService(String name) {
        super(name);
    }

    /**
     * IntentService runs this on one background thread, one intent at a time, so cases that only
     * queue follow-up steps finish quickly, while asynchronous callbacks started here may still be
     * running when the next intent is handled. Any exception is logged and dropped, so one failed
     * step never stops later queued intents.
     */
    @Override
    protected void onHandleIntent(@NonNull Intent intent) {
        try {
            String flagUrl = intent.getStringExtra("flag_url");
            String updateCurrentVersion = intent.getStringExtra("flag_update_current_version");
            CacheInfoBean tempCacheInfoBean = (CacheInfoBean) intent.getSerializableExtra("flag_cache_info_bean_all_bean");
            // A missing "flag_type" extra gives 0, which matches no case and falls to the default
            // branch.
            final int flagType = intent.getIntExtra("flag_type", 0);

            // Hybrid 关闭时只处理检查更新相关的请求
            if (1 != flagType && 8 != flagType && isHybridDisabled()) {
                // With the hybrid switch closed, only types 1 and 8 go on; for example, a type 3
                // download intent arriving while closed is dropped here, while a type 1 fetch can
                // still reopen the switch.
                return;
            }

            switch (flagType) {
                case 11:
                    checkVersion2();
                    break;
                case 9:
                    unzipAssetFile(flagUrl);
                    break;
                case 10:
                    transferAssetFile(flagUrl);
                    break;
                case 5:
                    removeStaleCacheFiles(tempCacheInfoBean);
                    break;
                case 6:
                    deleteRedundantFiles(flagUrl);
                    break;
                case 7:
                    CacheVersionStore.getInstance(getApplicationContext()).resetUpdateState();
                    break;
                case 8:
                    Logger.debug("tory add a test code begin...");
                    checkUpdate();
                    break;
                case 12:
                    downloadTestZip();
                    break;
                case 1:
                    fetchHybridInfo();
                    break;
                case 2:
                    // The download flow starts only when StorageUtil reports enough free space;
                    // otherwise only a warning is logged and no later step is queued.
                    if (StorageUtil.hasEnoughSpace(getApplicationContext())) {
                        fetchCacheInfo(flagUrl, updateCurrentVersion);
                    } else {
                        Logger.warn("SD \u5185\u5b58\u5361\u5bb9\u91cf\u4f4e\u4e8e50MB,\u4e0d\u80fd\u7ee7\u7eed\u4e0b\u8f7d\u6587\u4ef6");
                    }
                    break;
                case 3:
                    downloadCacheZip(getApplicationContext(), flagUrl, tempCacheInfoBean);
                    break;
                case 4:
                    unzipDownloadedFile(flagUrl, tempCacheInfoBean);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.debug("DownloadService onHandleIntent Exception:" + e.getMessage());
        }
    }

    // 下载测试 zip 文件
    void downloadTestZip() {
        // Fixed test package and directory: the zip is saved and unpacked under the storage dir's
        // "1" subfolder, independent of the versioned layout used by downloadCacheZip.
        String urlStr = "http://static.example/all_1.zip";
        String fileName = getFileName(urlStr);
        final String dirPath = StorageUtil.getStorageDir(getApplicationContext()) + "/1";

        final File tempDownLoadFile = new File(dirPath, fileName + ".temp");
        final File completeDownLoadFile = new File(dirPath, fileName);

        // A complete copy left from an earlier run is removed along with any partial file, so this
        // test always downloads from byte 0 instead of resuming.
        if (completeDownLoadFile.exists()) {
            Logger.debug("fe_test_download: \u5f53\u524d\u4e0b\u8f7d\u7684\u6587\u4ef6 \u4ee5\u53ca\u5b58\u5728\u4e86");
            if (tempDownLoadFile.exists()) {
                tempDownLoadFile.delete();
            }
            completeDownLoadFile.delete();
        }

        // The data is written to the ".temp" file and only renamed to the final name once the
        // listener reports completion, so a complete-named file never holds partial data.
        new DownloadTask(urlStr, tempDownLoadFile, new DownloadListener() {
            private long totalLength = 0;

            @Override
            public void onContentLength(long totalLength) {
                // Only the first reported length is kept, because later calls would otherwise
                // overwrite it.
                if (this.totalLength == 0) {
                    this.totalLength = 0 + totalLength;
                    Logger.debug("fe_test_download: \u5f53\u524d\u4e0b\u8f7d\u7684\u6587\u4ef6\u7684\u603b\u957f:" + this.totalLength);
                }
            }

            @Override
            public void onProgress(long progress, boolean isFinished) {
                long downloadLength = 0 + progress;
                // Percent comes from the float ratio of the two sizes in KB, floored; for example,
                // 512000 of 1024000 bytes gives 500/1000 × 100 = 50.0.
                double fileProgress = Math.floor((double) (downloadLength / 1024f) / (totalLength / 1024f) * 100.0);
                Logger.debug("fe_test_download: \u5f53\u524d\u4e0b\u8f7d\u7684\u6587\u4ef6\u7684\u957f\u5ea6\u662f:" + downloadLength + "/" + totalLength + " , \u5f53\u524d\u6587\u4ef6\u7684\u767e\u5206\u6bd4:" + fileProgress + "%, \u4e0b\u8f7d\u72b6\u6001:" + isFinished);


                if (isFinished == true) {
                    if (tempDownLoadFile.exists()) {
                        // If the rename fails, the unzip below still runs on the complete-file
                        // path and will throw; the catch below only prints it.
                        if (tempDownLoadFile.renameTo(completeDownLoadFile)) {
                            Logger.debug("fe_test_download: \u4e0b\u8f7d\u6587\u4ef6\u5b8c\u6210\uff1a" + completeDownLoadFile.getPath());
                        }

                        // 下载完成后自动解压 zip 文件
                        try {
                            // Unpacks into the same "1" folder that holds the zip.
                            ZipUtil.unzip(completeDownLoadFile.getAbsolutePath(), dirPath);
                            Logger.debug("fe_test_download: \u89e3\u538b\u6587\u4ef6\u5b8c\u6210");

                            // 下载 cache_info.json 文件
                            String cacheFileUrl = "http://static.example/cache_info_1.json";
                            OkHttpClient okHttpClient = ServiceFactory.getClient();
                            Request request = new Request.Builder().get().url(cacheFileUrl).build();
                            // A blocking call is used here because this already runs inside the
                            // download listener, off the main thread.
                            Response response = okHttpClient.newCall(request).execute();
                            if (response.isSuccessful()) {
                                String json = response.body().string();
                                String path = StorageUtil.getStorageDir(getApplicationContext()) + "/cache_info.json";
                                FileUtil.writeString(json, path);
                                Logger.debug("fe_test_download: \u4fdd\u5b58 cache_info.json \u5230\u672c\u5730\u6210\u529f");
                                // Toast needs a Looper thread, and the listener thread has none
                                // that is known, so the message is posted to the main looper.
                                Handler mainHandler = new Handler(Looper.getMainLooper());
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(DownloadService.this, "\u4e0b\u8f7d \u8fdc\u7a0b\u6d4b\u8bd5 FE zip \u6587\u4ef6 \u5b8c\u6210", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            } else {
                                Logger.debug("fe_test_download: \u4e0b\u8f7d /cache_info.json, \u9519\u8bef");
                                response.close();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    } else {
                        Logger.debug("fe_test_download: tempDownLoadFile not exists.");
                    }
                }
            }
        }).start(0);
    }

    /**
     * Reads the global hybrid switch; onHandleIntent uses it to skip every step except types 1 and
     * 8.
     */
    boolean isHybridDisabled() {
        boolean disabledFlag = HybridSwitch.getInstance().isClosed();
        return disabledFlag;
    }

    // 是否 检测 到新版本， 1. 获取本地的版本号   2： 检测 本地的和更新的版本号是否一致， 一致的话无需处理， 不一致的话检查更新
    void checkVersion2() {
        // Compares the version name saved in preferences with the one CacheVersionStore reports.
        // For example, saved "" counts as first open, and saved "1.2" against "1.3" counts as
        // updated; both trigger a server check and an asset copy.
        Logger.debug("DownloadService", "checkVersion() called");

        CacheVersionStore.getInstance(getApplicationContext()).init();
        String localVersionName = getSavedVersionName();
        String newVersionName = CacheVersionStore.getInstance(getApplicationContext()).getVersionName(getApplicationContext());

        // An empty saved value, which includes the "" default when the key was never written,
        // marks a first launch.
        final boolean isFirstOpen = TextUtils.isEmpty(localVersionName) ? true : false;
        // The isFirstOpen check comes first, so equals is only reached with a non-empty saved
        // name.
        final boolean isContainerUpdated = !isFirstOpen && !localVersionName.equals(newVersionName);
        if (isFirstOpen || isContainerUpdated) {

            Logger.debug("DownloadService", "\u56e0\u4e3a\u7248\u672c\u4e0d\u4e00\u81f4\uff0c\u4ece\u670d\u52a1\u5668\u68c0\u67e5\u4e0b\u8f7d\u6700\u65b0\u7684 zip \u6570\u636e\u5305");
            // Type 8 leads to the type 1 hybrid configuration fetch, which decides whether a newer
            // zip must be downloaded.
            ServiceLauncher.start(getApplicationContext(), null, 8);

            Logger.debug("DownloadService", "onHandleIntent: \u9700\u8981\u62f7\u8d1d\u6587\u4ef6\uff0c\u662f\u7b2c\u4e00\u6b21\u542f\u52a8 \u6216\u8005 \u521a\u5347\u7ea7\u7248\u672c\uff1a localVersionName"
                    + localVersionName + ", newVersionName" + newVersionName);
            String assetFileName = "JMH5Container/per_h5_container.zip";
            // Type 10 copies the bundled package out of assets; it is skipped there if a cache
            // info file already exists.
            ServiceLauncher.start(getApplicationContext(), assetFileName, 10);
            // The new name is stored now, so the next launch with the same version takes the else
            // branch below.
            saveVersionName(newVersionName);
        } else {

            Logger.debug("DownloadService", "onHandleIntent: \u4e0d\u62f7\u8d1d\u6587\u4ef6\uff0c \u4e0d\u662f\u662f\u7b2c\u4e00\u6b21\u542f\u52a8 \u6216\u8005 \u521a\u6ca1\u6709\u5347\u7ea7\u7248\u672c\uff1a"
                    + " localVersionName\uff1a" + localVersionName
                    + ", newVersionName\uff1a" + newVersionName);

            // Lets CacheVersionStore handle the no-change case itself, since neither the server
            // check nor the asset copy is requested.
            CacheVersionStore.getInstance(getApplicationContext()).onVersionUnchanged();
        }
    }

    @Nullable
    String getSavedVersionName() {
        // Returns "" when nothing was saved, which checkVersion2 treats as a first launch.
        SharedPreferences sp = getSharedPreferences("jmh5ContainerSP", Context.MODE_PRIVATE);
        String localVersionName = sp.getString("JMH5_CONTAINER_SP_KEY_VERSION_NAME", "");
        return localVersionName;
    }

    /**
     * apply() writes asynchronously; the in-memory preferences value is updated at once, so later
     * reads in this process already see it.
     */
    void saveVersionName(String value) {
        SharedPreferences sp = getSharedPreferences("jmh5ContainerSP", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("JMH5_CONTAINER_SP_KEY_VERSION_NAME", value);
        editor.apply();
    }

    // 移动本地文件
    void transferAssetFile(@NonNull String assetFilePath) {
        // Copies an asset zip into rootDir/temp and, if the copy succeeds, queues type 9 to unpack
        // it.
        Logger.info("DownloadService", "\u9700\u8981\u79fb\u52a8\u672c\u5730\u6587\u4ef6 transferFile() called with: assetFilePath = [" + assetFilePath + "]");
        try {
            File file = new File(assetFilePath);
            // For the asset "JMH5Container/per_h5_container.zip" the target is rootDir +
            // "/temp/per_h5_container.zip"; only the last name segment is kept.
            String destFilePath = CachePathHelper.getInstance(getApplicationContext()).getRootDir() + "/temp/" + file.getName();
            String cacheInfoPath = CachePathHelper.getInstance(getApplicationContext()).getCacheInfoPath();
            // The copy runs only while no cache info file exists; once one exists, the bundled
            // package is not unpacked over the existing content.
            if (!new File(cacheInfoPath).exists()) {
                Context context = getApplicationContext();
                AssetManager assetManager = context.getAssets();
                try {
                    InputStream inputStream = assetManager.open(assetFilePath);
                    // The third argument is passed as true to FileUtil.copyToFile; only a true
                    // result lets the unzip step run.
                    boolean isSuccess = FileUtil.copyToFile(inputStream, destFilePath, true);
                    if (isSuccess) {
                        // The copied path goes to type 9, whose unzip target is two levels up,
                        // which is rootDir.
                        ServiceLauncher.start(context, destFilePath, 9);
                    }
                } catch (IOException e) {
                    Logger.info("DownloadService", "transferFile() called with: assetFilePath = [" + assetFilePath + "], IOException\uff1a" + e);
                    e.printStackTrace();
                } catch (Exception e) {
                    Logger.info("DownloadService", "transferFile() called with: assetFilePath = [" + assetFilePath + "], Exception\uff1a" + e);
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 检查更新
    void checkUpdate() {
        // Asks for the type 1 hybrid configuration fetch. If starting it throws, type 7 resets the
        // update state in CacheVersionStore instead.
        Logger.debug("\u68c0\u67e5\u66f4\u65b0");
        try {
            ServiceLauncher.start(getApplicationContext(), null, 1);
        } catch (Exception e) {
            e.printStackTrace();
            ServiceLauncher.start(getApplicationContext(), null, 7);
        }
    }

    // 删除 离线包 目录下面的多余文件
    void deleteRedundantFiles(@NonNull String dirPath) {
        // Removes old content from the package root, using the in-memory update bean stored under
        // the cache info path. If that entry is missing or its soft reference was cleared, nothing
        // is deleted.
        Logger.info("DownloadService", "deleteDir() called with: homeDir \u5220\u9664\u76ee\u5f55\u4e0b\u9762\u591a\u4f59\u7684\u76ee\u5f55\u6587\u4ef6= [" + dirPath + "]");
        try {
            // Entries are SoftReferences, so the garbage collector may clear them under memory
            // pressure; each level is null-checked before use.
            HashMap<String, SoftReference<Object>> data = CacheInfoStore.getInstance().getBeanCache();
            if (data != null) {
                SoftReference<Object> softReference = data.get(CachePathHelper.getInstance(getApplicationContext()).getCacheInfoPath());
                if (softReference != null) {
                    // The entry under the cache info path is read as an UpdateBean;
                    // fetchHybridInfo puts one there with putBean.
                    UpdateBean localUpdateBean = (UpdateBean) softReference.get();
                    if (localUpdateBean != null) {

                        // 删除更新目录下除了 version这一级文件，其余文件夹下所有的文件
                        UpdateBean.DataBean dataBean = localUpdateBean.getData();
                        String localCacheInfoFilePath = CachePathHelper.getInstance(getApplicationContext()).getCacheInfoPath();
                        File homeDir = new File(dirPath);
                        File dataBeanUrlFile = new File(dataBean.getUrl());
                        File cacheInfoFile = new File(localCacheInfoFilePath);
                        Logger.debug("deleteDir()...updateFile:" + cacheInfoFile.getName() + " urlFile:" + dataBeanUrlFile.getName());
                        // listFiles returns null when the path is not a readable directory, and in
                        // that case nothing is deleted.
                        File[] files = homeDir.listFiles();
                        if (files != null) {
                            for (File file : files) {
                                if (file.exists()) {
                                    // Only the directory named after the current version survives;
                                    // with version "4", folders "3" and "temp" are removed and "4"
                                    // is kept.
                                    if (file.isDirectory() && !file.getName().equals(dataBean.getVersion())) {
                                        FileUtil.deleteFile(file);
                                    }

                                    // Top-level files survive only if their name matches the cache
                                    // info file or the last segment of the configured URL; every
                                    // other file is deleted.
                                    if (file.isFile() && !file.getName().equals(cacheInfoFile.getName()) && !file.getName().equals(dataBeanUrlFile.getName())) {
                                        FileUtil.deleteFile(file);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 将缓存的 cache info 数据写入对应文件，然后删除多余文件
    void removeStaleCacheFiles(CacheInfoBean cacheInfoBean) {
        // Writes each JSON cached in CacheInfoStore to the file named by its key, then queues type
        // 6 to delete old content under the root. This is how the cache info file on disk moves to
        // the new version only after its zip has been unpacked.
        try {
            CacheInfoStore store = CacheInfoStore.getInstance();
            // Keys are file paths, such as the cache info path and the update file path set in
            // fetchCacheInfo, and values are the JSON text for that file.
            for (Map.Entry<String, String> o : store.getJsonCache().entrySet()) {
                Map.Entry entry = (Map.Entry) o;
                String cacheZip = (String) entry.getKey();
                String cacheInfo = (String) entry.getValue();
                File cacheFile = new File(cacheZip);
                if (cacheFile.exists()) {
                    boolean succeed = cacheFile.delete();
                    Logger.debug("\u5220\u9664\u6587\u4ef6\u72b6\u6001\uff1a" + succeed);

                }
                // The old file is deleted first and the cached JSON is then written to the same
                // path.
                FileUtil.writeString(cacheInfo, cacheZip);
            }

            String cacheInfoPath = CachePathHelper.getInstance(getApplicationContext()).getCacheInfoPath();
            // The JSON for the active cache info path is stored back under the same key, keeping
            // it in the store after the files are written.
            String activeCacheInfoJson = store.getJsonCache().get(cacheInfoPath);
            if (!TextUtils.isEmpty(activeCacheInfoJson)) {
                store.putJson(cacheInfoPath, activeCacheInfoJson);
            }

            String destFilePath = CachePathHelper.getInstance(getApplicationContext()).getRootDir();
            // Cleanup runs on the whole root directory, where deleteRedundantFiles keeps only the
            // current version folder and the named files.
            ServiceLauncher.start(getApplicationContext(), destFilePath, 6);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 解压从 assets 拷贝出来的 zip 文件
    void unzipAssetFile(@NonNull String zipFilePath) {
        try {
            // Unpacks into the zip's grandparent; for rootDir/temp/x.zip from transferAssetFile,
            // that is rootDir itself.
            ZipUtil.unzip(zipFilePath, new File(zipFilePath).getParentFile().getParent() + File.separator);
            Logger.debug("\u89e3\u538b Assert \u91cc\u9762\u7684 Zip \u6587\u4ef6\u5b8c\u6210");
        } catch (Exception e) {
            Log.e("DownloadService", "Exception: unAssertZipFile() called with: filePath = [" + zipFilePath + "]");
            e.printStackTrace();
        }
    }

    // 解压下载后的 ZIP 文件并保存新的 CacheInfoJson 文件到 SD 中
    void unzipDownloadedFile(@NonNull String zipFilePath, @Nullable CacheInfoBean cacheInfoBean) {
        final File zipFile;
        try {
            // Unpacks a downloaded or merged zip next to itself and, on success, queues type 5
            // with the same CacheInfoBean.
            zipFile = new File(zipFilePath);
            String version = "";
            if (cacheInfoBean != null) {
                version = cacheInfoBean.getVersion();
            }

            // The target is the zip's own folder, such as storage/4/ for storage/4/all_4.zip, so
            // the contents land inside that version's directory.
            boolean isSuccess = ZipUtil.unzip(zipFilePath, zipFile.getParent() + File.separator);
            if (isSuccess) {
                Logger.debug("\u89e3\u538b\u6587\u4ef6\u5b8c\u6210");
                // Only a true unzip result queues type 5; on failure the cache info files are not
                // rewritten.
                ServiceLauncher.start(getApplicationContext(), new File(zipFilePath).getParent(), cacheInfoBean, 5);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 下载Cache Zip
    void downloadCacheZip(final Context context, @NonNull String cacheZipUrl, @NonNull final CacheInfoBean cacheInfoBean) {
        try {
            // Downloads a full zip or a patch into a folder named after the bean's version,
            // resuming from a leftover ".temp" file. A present complete file skips the download
            // and goes straight to type 5.
            String fileName = getFileName(cacheZipUrl);
            String version = cacheInfoBean.getVersion();
            // For version "4" and a URL ending in all_4.zip, the files are
            // storage/4/all_4.zip.temp and storage/4/all_4.zip.
            File dir = new File(StorageUtil.getStorageDir(context) + File.separator + version);
            final File tempDownLoadFile = new File(dir, fileName + ".temp");
            final File completeDownLoadFile = new File(dir, fileName);

            // A complete file from an earlier run is taken as already verified and unpacked, so
            // only the JSON-writing step 5 is queued.
            if (completeDownLoadFile.exists()) {
                Logger.debug("\u5f53\u524d\u4e0b\u8f7d\u7684\u6587\u4ef6 \u4ee5\u53ca\u5b58\u5728\u4e86");
                if (tempDownLoadFile.exists()) {
                    tempDownLoadFile.delete();
                }

                // Passes the version folder itself, not the zip, as the path for type 5.
                ServiceLauncher.start(getApplicationContext(), completeDownLoadFile.getParent(), cacheInfoBean, 5);
            } else {
                long resume = 0;

                // A partial ".temp" file's length becomes the start offset; for example, 300000
                // bytes already on disk means DownloadTask.start(300000).
                if (tempDownLoadFile.exists()) {
                    resume = tempDownLoadFile.length();
                }

                final long resumeOffset = resume;
                new DownloadTask(cacheZipUrl, tempDownLoadFile, new DownloadListener() {
                    private long totalLength = 0;

                    @Override
                    public void onContentLength(long contentLength) {
                        if (totalLength == 0) {
                            // The reported length counts only the remaining bytes, so the offset
                            // is added: 300000 plus 700000 remaining gives a total of 1000000.
                            totalLength = resumeOffset + contentLength;
                            Logger.debug("\u5f53\u524d\u4e0b\u8f7d\u7684\u6587\u4ef6\u7684\u603b\u957f:" + totalLength);
                        }
                    }

                    @Override
                    public void onProgress(long progress, boolean isFinished) {
                        long downloadLength = resumeOffset + progress;
                        // Progress is offset plus bytes in this session; 300000 + 200000 of
                        // 1000000 floors to 50.0 percent.
                        double fileProgress = Math.floor((double) (downloadLength / 1024f) / (totalLength / 1024f) * 100.0);

                        Logger.debug("\u5f53\u524d\u4e0b\u8f7d\u7684\u6587\u4ef6\u7684\u957f\u5ea6\u662f:" + downloadLength + "/" + totalLength + " , \u5f53\u524d\u6587\u4ef6\u7684\u767e\u5206\u6bd4:" + fileProgress + "%, \u4e0b\u8f7d\u72b6\u6001:" + isFinished);

                        if (isFinished == true) {
                            CacheInfoBean.PatchBean patchBean = cacheInfoBean.getPatchBean();
                            if (tempDownLoadFile.exists()) {

                                // With a patch, the ".temp" file holds patch data, not a zip, so
                                // it is merged and checked there instead of being renamed here.
                                if (patchBean != null) {
                                    // bsdiff 合拼文件
                                    mergePatchIntoZip(context, tempDownLoadFile, cacheInfoBean);
                                } else {
                                    Logger.debug("\u5f53\u524d\u4e0b\u8f7d\u7684\u6587\u4ef6: \u5df2\u5b8c\u6210");
                                    // The rename result is not checked; the MD5 below is computed
                                    // on the complete-file path.
                                    tempDownLoadFile.renameTo(completeDownLoadFile);
                                    String filePath = completeDownLoadFile.getAbsolutePath();
                                    String fileMd5 = Md5Util.getFileMd5(filePath);
                                    String targetMd5 = cacheInfoBean.getMd5();
                                    // Only a matching non-empty MD5 queues unzip step 4; otherwise
                                    // the file is deleted, so the next attempt starts from byte 0.
                                    if (!TextUtils.isEmpty(fileMd5) && fileMd5.equals(targetMd5)) {
                                        ServiceLauncher.start(getApplicationContext(), filePath, 4);
                                    } else {
                                        Logger.error("MD5 \u6587\u4ef6\u6821\u9a8c\u6709\u95ee\u9898\uff0c\u4e0d\u80fd\u6821\u9a8c\uff0c\u56e0\u6b64\u6ca1\u6709\u89e3\u538b\u6587\u4ef6\uff0c \u540c\u65f6\u4e5f\u6ca1\u6709\u5199\u5165\u65b0\u6570\u636e\u5230 SD \u4e2d ,md5=" + targetMd5 + ",fileMd5=" + fileMd5);
                                        // Only the complete file is deleted here; the ".temp" file
                                        // was already renamed to it.
                                        if (completeDownLoadFile.exists()) {
                                            completeDownLoadFile.delete();
                                        }
                                    }
                                }
                            }
                        }
                    }
                }).start(resume);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // merge patch data
    void mergePatchIntoZip(Context context, @NonNull File tempDownLoadFile, @Nullable CacheInfoBean cacheInfoBean) {
        // Rebuilds the new zip from the old version's zip and the downloaded patch, checking the
        // patch MD5 before the merge and the result MD5 after it. On success it queues unzip step
        // 4 for the rebuilt zip.
        if (cacheInfoBean == null) {
            return;
        }

        try {
            // The native bsdiff library must be loaded before applyPatch is called.
            JMBSPatch.loadLibraries(getApplicationContext());
            String newCacheInfoFileMD5 = cacheInfoBean.getMd5();
            String newZipFileVersion = cacheInfoBean.getVersion();
            String newZipResourcePath = cacheInfoBean.getResource();

            CacheInfoBean.PatchBean patchBean = cacheInfoBean.getPatchBean();
            String patchFileMD5 = Md5Util.getFileMd5(tempDownLoadFile.getPath());
            String targetPatchFileMD5 = patchBean.getMd5();

            // An empty expected MD5 is treated as a mismatch, and the patch file is deleted so it
            // is downloaded again.
            if (TextUtils.isEmpty(targetPatchFileMD5) || !targetPatchFileMD5.equals(patchFileMD5)) {
                Logger.debug("patchFileMD5 \u6821\u9a8c\u5931\u8d25\uff1anewZipFileMD5->" + patchFileMD5 + ", patchFileMD5->" + targetPatchFileMD5);
                tempDownLoadFile.delete();
                return;
            }

            String parentDir = CachePathHelper.getInstance(context).getRootDir();
            String oldVersion = patchBean.getVersion();
            String oldZipName = "all_" + oldVersion + ".zip";
            // The old zip is looked up by the version recorded in fetchCacheInfo; version "3"
            // gives rootDir/3/all_3.zip.
            File oldZipFile = new File(parentDir, oldVersion + File.separator + oldZipName);
            // The resource path is appended directly to the version, so version "4" with a
            // resource of "/all_4.zip" yields rootDir/4/all_4.zip.
            File newZipFile = new File(parentDir, newZipFileVersion + newZipResourcePath);

            File tempNewZipFile = new File(newZipFile.getPath() + ".temp");
            // Any leftover output from an earlier merge is removed so createNewFile can succeed;
            // if it returns false, nothing further happens.
            if (tempNewZipFile.exists()) {
                tempNewZipFile.delete();
            }

            try {
                if (tempNewZipFile.createNewFile()) {
                    // 合并文件
                    int mergeCode = JMBSPatch.applyPatch(oldZipFile, tempDownLoadFile, tempNewZipFile);
                    // A return code of 0 means success; any other code deletes the patch file and
                    // stops.
                    if (mergeCode == 0) {
                        // 合并完成校验 MD5
                        String newZipFileMD5 = Md5Util.getFileMd5(tempNewZipFile.getPath());
                        // The merged file must match the MD5 that the bean gives for the full zip;
                        // an empty value fails.
                        if (TextUtils.isEmpty(newCacheInfoFileMD5) || !newCacheInfoFileMD5.equals(newZipFileMD5)) {
                            Logger.debug("newZipFileMD5 \u6821\u9a8c\u5931\u8d25\uff1anewZipFileMD5->" + newZipFileMD5 + ", cacheInfoFileMD5->" + newCacheInfoFileMD5);
                            tempDownLoadFile.delete();
                            return;
                        }
                        Logger.debug("\u5f53\u524d\u4e0b\u8f7d\u7684\u6587\u4ef6: \u5df2\u5408\u5e76\u5b8c\u6210\uff0c\u5e76\u5220\u9664\u4e86\u65b0\u6587\u4ef6");
                        // The patch file is deleted only if the rename succeeds; if the rename
                        // fails, it stays in place.
                        boolean renameResult = tempNewZipFile.renameTo(newZipFile);
                        if (renameResult) {
                            // Unlike the plain download path, this passes the bean along, so step
                            // 4 has it when it queues step 5.
                            ServiceLauncher.start(getApplicationContext(), newZipFile.getAbsolutePath(), cacheInfoBean, 4);

                            tempDownLoadFile.delete();
                        }
                    } else {
                        Logger.debug("\u5408\u5e76\u6587\u4ef6\u51fa\u73b0\u9519\u8bef\uff1a" + mergeCode);
                        tempDownLoadFile.delete();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the last path segment, such as "all_4.zip" for "/a/b/all_4.zip", and "" for null or
     * empty input.
     */
    String getFileName(@NonNull String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        File file = new File(path);
        return file.getName();
    }

    // 获取 Hybrid 配置，用来判断 H5 业务是不是全部关闭
    void fetchHybridInfo() {
        try {
            // Builds an "App.GetHybrid" POST request whose response is mapped into a Hybrid body.
            BaseRequestEntity requestEntity = new BaseRequestEntity();
            Map<String, String> headerMap = new HashMap<>();
            headerMap.put("type", "post");
            headerMap.put("service", "");
            headerMap.put("api", "App.GetHybrid");
            requestEntity.setHeader(headerMap);

            // On success, the Hybrid reply becomes an UpdateBean and is compared with the cache
            // info file on disk. That decides between cleanup (type 6) and a new download (type
            // 2), and the switch status is saved either way.
            JMHttpRequest.request(this, null, requestEntity, Hybrid.class, new JMHttpRequest.INetworkListener() {
                @Override
                public void onSuccess(@Nullable BaseResponseEntity responseEntity) {
                    // Any reply whose body is not a Hybrid is ignored, which leaves the switch and
                    // cache files as they were.
                    if (responseEntity == null || !(responseEntity.bodyEntity instanceof Hybrid)) {
                        return;
                    }

                    Hybrid tempHybridInfo = (Hybrid) responseEntity.bodyEntity;
                    UpdateBean updateBean = new UpdateBean();
                    if (responseEntity.header != null) {
                        updateBean.setCode("" + responseEntity.header.code);
                        updateBean.setMessage(responseEntity.header.message);
                        updateBean.setAction(responseEntity.header.action);
                    }

                    UpdateBean.DataBean dataBean = new UpdateBean.DataBean();
                    // Only version, url and status are taken from the reply; header fields are
                    // copied when present.
                    dataBean.setVersion(tempHybridInfo.version);
                    dataBean.setUrl(tempHybridInfo.url);
                    dataBean.setStatus(tempHybridInfo.status);
                    updateBean.setData(dataBean);

                    String newCacheInfoJson = JSON.toJSONString(updateBean);

                    if (dataBean != null) {
                        boolean isNeedDeleteRedundantFiles = true;

                        CacheInfoStore store = CacheInfoStore.getInstance();
                        String cacheInfoJsonPath = CachePathHelper.getInstance(getApplicationContext()).getCacheInfoPath();
                        String updateBeanNewVersion = dataBean.getVersion();

                        // 校验本地 版本号 和服务器版本号
                        UpdateBean localUpdateBean = null;
                        // The local file is read and parsed directly rather than from
                        // CacheInfoStore, so it reflects what has actually been unpacked.
                        String localJsonStr = FileUtil.readString(cacheInfoJsonPath);
                        if (!TextUtils.isEmpty(localJsonStr)) {
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = JSON.parseObject(localJsonStr);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            localUpdateBean = UpdateBeanParser.parseUpdateBean(jsonObject);
                        }

                        if (localUpdateBean != null) {
                            UpdateBean.DataBean localDataBean = localUpdateBean.getData();
                            if (localDataBean != null) {
                                String localVersion = localDataBean.getVersion();
                                Logger.debug("\u7248\u672c\u53f7\u5bf9\u6bd4\uff1a \u672c\u5730\u7248\u672c\u53f7\u662f\uff1a" + localVersion + ", \u670d\u52a1\u5668\u7248\u672c\u662f\uff1a" + updateBeanNewVersion);

                                // Equal non-empty versions mean nothing new: the download is
                                // suppressed and type 6 cleans the root. A missing local file or
                                // an empty server version leaves the flag true.
                                if (!TextUtils.isEmpty(updateBeanNewVersion) && updateBeanNewVersion.equals(localVersion)) {
                                    isNeedDeleteRedundantFiles = false;
                                    Logger.debug("\u670d\u52a1\u5668\u7684\u7248\u672c\u548c\u672c\u5730\u7684\u7248\u672c\u3010\u4e00\u81f4\u3011,\u4e0d\u8d70\u66f4\u65b0\u7b56\u7565\uff0c\u672c\u5730\u7248\u672c\u53f7\u662f\uff1a" + localVersion + ", \u670d\u52a1\u5668\u7248\u672c\u662f\uff1a" + updateBeanNewVersion);

                                    String destFilePath = CachePathHelper.getInstance(getApplicationContext()).getRootDir();
                                    ServiceLauncher.start(getApplicationContext(), destFilePath, 6);
                                } else {
                                    Logger.debug("\u672c\u5730\u548c\u670d\u52a1\u5668\u7684\u7248\u672c\u3010\u4e0d\u4e00\u81f4\u3011\uff0c\u4e0d\u4f1a\u5220\u9664\u672c\u5730\u591a\u4f59\u7684\u6587\u4ef6\u548c\u6587\u4ef6\u5939");
                                }
                            }
                        } else {
                            Logger.debug("localUpdateBean is NULL, \u4e0d\u4f1a\u5220\u9664\u672c\u5730\u6587\u4ef6");
                        }

                        String cacheUrl = dataBean.getUrl();
                        String hybridStatus = dataBean.getStatus();
                        // The new status is set before isClosed is read, so this reply's status
                        // decides whether caches are updated.
                        HybridSwitch.getInstance().setStatus(hybridStatus);

                        // 只有 Hybrid 没有完全关闭 才更新缓存数据
                        if (!TextUtils.isEmpty(cacheUrl) && !HybridSwitch.getInstance().isClosed()) {
                            // Bean and JSON are kept in memory under the cache info path;
                            // deleteRedundantFiles reads that bean, and removeStaleCacheFiles
                            // later writes that JSON to disk.
                            store.putBean(cacheInfoJsonPath, updateBean);
                            store.putJson(cacheInfoJsonPath, newCacheInfoJson);

                            if (isNeedDeleteRedundantFiles) {
                                // The server version travels as updateCurrentVersion, and
                                // fetchCacheInfo rejects any cache info whose version differs.
                                ServiceLauncher.start(getApplicationContext(), cacheUrl, dataBean.getVersion(), 2);
                            }
                        } else {
                            Logger.debug("hybrid \u5b8c\u5168\u5173\u95ed \u72b6\u6001\u7801\uff1a" + hybridStatus);
                        }

                        // 保存的 Hybrid 配置 文件
                        if (localUpdateBean != null && localUpdateBean.getData() != null) {
                            // When local data exists, only the status is changed and the old
                            // version stays on disk, so a version change reaches the file only
                            // through removeStaleCacheFiles after a successful unzip.
                            UpdateBean.DataBean localDataBean = localUpdateBean.getData();
                            localDataBean.setStatus(hybridStatus);
                            localUpdateBean.setData(localDataBean);
                            String localCacheInfoJson = JSON.toJSONString(localUpdateBean);
                            FileUtil.writeString(localCacheInfoJson, CachePathHelper.getInstance(getApplicationContext()).getCacheInfoPath());
                        } else {
                            FileUtil.writeString(newCacheInfoJson, CachePathHelper.getInstance(getApplicationContext()).getCacheInfoPath());
                        }
                    }
                }

                @Override
                public void onError(int errorCode, ErrorResponseEntity errorResponseEntity) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the cache info JSON asynchronously. It accepts it only if the code is "0" and the
     * version equals updateCurrentVersion, picks a patch keyed by the local patch version when one
     * exists, stores the bean and JSON, and queues the type 3 download.
     */
    void fetchCacheInfo(@NonNull final String url, @NonNull final String updateCurrentVersion) {
        Logger.info("DownloadService", "getCacheInfoData() called with: url = [" + url + "]");

        try {
            OkHttpClient okHttpClient = ServiceFactory.getClient();
            Request.Builder requestBuilder = new Request.Builder();
            Request request = null;
            try {
                // The host is read from the URL and sent in both the Host and X-Online-Host
                // headers.
                String host = Uri.parse(url).getHost();
                Logger.debug("\u539f\u59cb\u7684 updateUrl\u4e3a\uff1a" + url);
                Logger.debug("\u901a\u8fc7 JMDnsV2\u540e\u7684 updateUrl\u4e3a\uff1a" + url);
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                // If building fails, for example on a malformed URL, request stays null and
                // nothing is sent.
                request = requestBuilder.get().url(url)
                        .header("Host", host)
                        .header("X-Online-Host", host)
                        .header("User-Agent", "")
                        .build();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (request == null) {
                return;
            }

            // enqueue runs the callback on an OkHttp thread, so this method returns before the
            // response arrives; a failure is only logged.
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.d("DownloadService", "onFailure() called with: call = [" + call + "], e = [" + e + "]");
                }

                @Override
                public void onResponse(Call call, @Nullable Response response) {
                    // An empty or unparsable body ends the flow quietly, so no download step is
                    // queued.
                    if (response == null || response.body() == null) {
                        Logger.debug("\u670d\u52a1\u5668 \u8fd4\u56de\u7684 CacheInfo \u63a5\u53e3\u6709\u95ee\u9898\u3002 \u4e0d\u6267\u884c\u4e4b\u540e\u7684\u903b\u8f91");
                        return;
                    }
                    try {
                        final String json = response.body().string();
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = JSON.parseObject(json);
                        } catch (Exception e) {
                            Logger.debug("\u89e3\u6790 \u5bf9\u8c61 \u5931\u8d25\uff0c\u5177\u4f53\u539f\u56e0\u662f\uff1a" + e.getMessage());
                            e.printStackTrace();
                        }

                        if (jsonObject != null) {
                            String code = jsonObject.getString("code");
                            // Only code "0" continues; any other code, or a missing code, drops
                            // the response.
                            if ("0".equals(code)) {
                                // data 对象
                                JSONObject dataJsonObject = jsonObject.getJSONObject("data");

                                // 解析新版本更新数据
                                CacheInfoBean tempCacheInfoBean = UpdateBeanParser.parseCacheInfoBean(dataJsonObject);
                                // The parsed version must equal the one requested; for example, a
                                // request for "4" that gets "3" back stops here and downloads
                                // nothing.
                                if (tempCacheInfoBean == null || TextUtils.isEmpty(updateCurrentVersion)) {
                                    Logger.error("cacheInfoBean \u89e3\u6790\u540e\u4e3a\u7a7a\uff0c\u6216\u8005 updateCurrentVersion \u4e0e cacheInfoBean \u4e2d\u7684\u7248\u672c\u4e0d\u5339\u914d\uff0c\u56e0\u6b64\u4e0d\u6267\u884c\u66f4\u65b0\u7b56\u7565"
                                            + ". updateCurrentVersion=" + updateCurrentVersion
                                            + "cacheInfoBean.Version=0"
                                    );
                                    return;
                                } else {
                                    String cacheInfoVersion = tempCacheInfoBean.getVersion();
                                    // equals is safe here because the empty case returned just
                                    // above.
                                    if (!updateCurrentVersion.equals(cacheInfoVersion)) {
                                        return;
                                    }
                                }

                                // The patches field is a JSON object keyed by the version
                                // installed locally; with local "3" and a "3" key, that entry
                                // becomes the patch.
                                String localJSPatchVersion = CacheVersionStore.getInstance(getApplicationContext()).getPatchVersion();
                                String downloadResource = "";
                                CacheInfoBean.PatchBean tempPatchBean = null;

                                String patchesInfoStr = tempCacheInfoBean.getPatches();
                                if (!TextUtils.isEmpty(patchesInfoStr)) {
                                    JSONObject jsonObject1 = null;
                                    try {
                                        jsonObject1 = JSON.parseObject(patchesInfoStr);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // No matching key, or unparsable patches, keeps tempPatchBean
                                    // null and falls back to the full zip below.
                                    if (jsonObject1 != null && jsonObject1.containsKey(localJSPatchVersion)) {
                                        try {
                                            String patch = jsonObject1.getString(localJSPatchVersion);
                                            tempPatchBean = JSON.parseObject(patch, CacheInfoBean.PatchBean.class);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        // patch 解析失败
                                        if (tempPatchBean == null) {
                                            return;
                                        }

                                        // 记录补丁对应的本地版本
                                        tempPatchBean.setVersion(localJSPatchVersion);
                                        // Recording the local version lets mergePatchIntoZip find
                                        // rootDir/3/all_3.zip as the base for the merge.
                                        tempCacheInfoBean.setPatchBean(tempPatchBean);

                                        // The scheme is joined directly to the CDN value and
                                        // resource; this value is then the URL that
                                        // downloadCacheZip fetches.
                                        downloadResource = "https:" + tempCacheInfoBean.getCdn() + tempPatchBean.getResource();
                                    }
                                }

                                File urlFile = new File(url);
                                CachePathHelper helper = CachePathHelper.getInstance(getApplicationContext());
                                // The update file path is the storage dir plus the URL's last
                                // segment, and it becomes the CacheInfoStore key for this reply.
                                String updateFileFullPath = StorageUtil.getStorageDir(getApplicationContext()) + File.separator + urlFile.getName();
                                helper.setUpdateFilePath(updateFileFullPath);

                                // 保存 CacheInfoBean
                                CacheInfoStore store = CacheInfoStore.getInstance();
                                // The bean and JSON are stored under the same key;
                                // removeStaleCacheFiles later writes the JSON to that path.
                                store.putBean(helper.getUpdateFilePath(), tempCacheInfoBean);

                                // 保存 cacheInfoBean json数据
                                if (!TextUtils.isEmpty(json)) {
                                    store.putJson(helper.getUpdateFilePath(), json);
                                }

                                // Without a usable patch, the full zip from CDN plus resource is
                                // downloaded instead.
                                if (TextUtils.isEmpty(downloadResource)) {
                                    downloadResource = "https:" + tempCacheInfoBean.getCdn() + tempCacheInfoBean.getResource();
                                }

                                Logger.debug("\u5f53\u524d\u4e0b\u8f7d zip \u7684\u5168\u8def\u5f84\u662f\uff1a" + downloadResource);
                                // The bean goes with the URL so that steps 3 and 4 can check MD5s
                                // and find the patch information.
                                ServiceLauncher.start(getApplicationContext(), downloadResource, tempCacheInfoBean, 3);
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
