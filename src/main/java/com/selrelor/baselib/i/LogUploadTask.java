/*
 * Uploads one log file as a BackgroundTask: it checks free space, zips the file, posts the zip
 * with the extra parameters as multipart form data and reports through UploadCallback. On HTTP 200
 * with a callback set, it renames the source to a .log extension and trims the log directory's
 * matching files to ten. Every failure, thrown exceptions included, ends in onFailure.
 */
package com.selrelor.baselib.i;

import com.selrelor.baselib.log.LogHelper;
import com.selrelor.baselib.tools.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 上传日志的任务
 */
public class LogUploadTask extends BackgroundTask {
    /**
     * Public, so a caller can change the endpoint before execute; doWork reads it only when
     * posting.
     */
    public String uploadUrl = "https://logs.example/upload";
    public Map<String, String> params;
    public UploadCallback callback;

    File file;

    public LogUploadTask(Map<String, String> params, File file, UploadCallback
            callback) {
        this.file = file;
        this.params = params;
        this.callback = callback;
    }

    @Override
    void doWork() {
        try {
            // Each early exit reports result 0 only when a callback is set, then returns before
            // any network call.
            if (!DiskSpace.isSpaceAvailable()) {
                if (callback != null) {
                    notifyResult(0, "可用空间不足，请清理存储空间！");
                }
                return;
            }

            File dataFile = file;
            if (dataFile == null || dataFile.length() == 0) {
                if (callback != null) {
                    notifyResult(0, "没有可以上传的数据！");
                }
                return;
            }


            File zipFile = FileUtils.zipFile(dataFile);
            if (zipFile == null) {
                if (callback != null) {
                    notifyResult(0, "压缩文件失败！");
                }
                return;
            }

            int code = postMultipart(uploadUrl, params, zipFile);
            if (code == 200) {
                if (callback != null) {
                    dataFile.renameTo(new File(FileUtils.removeExtension(dataFile.getPath()) + ".log"));
                    LogHelper.LogFileFilter logFilter = new LogHelper.LogFileFilter("jiedian", "log");
                    File[] files = new File(LogHelper.logDir).listFiles(logFilter);
                    // When more than ten files match, they are sorted by sortByLastModified and
                    // every entry from index 10 on is deleted, e.g. 13 files lose the last three
                    // in sorted order.
                    if (files != null && files.length > 10) {
                        files = LogHelper.sortByLastModified(files);
                        for (int i = 10; i < files.length; i++) {
                            files[i].delete();
                        }
                    }
                    notifyResult(1, "上传成功！");
                }
            } else {
                if (callback != null) {
                    notifyResult(0, "上传失败");
                }
            }
            // Reached after either HTTP outcome; an exception thrown above jumps to the catch and
            // skips this delete.
            zipFile.delete();
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                notifyResult(0, "上传失败！");
            }
        }
    }


    /**
     * Writes one form-data part per paramsMap entry, then the header of a file part named
     * imagefile, then the file bytes in 1 KB chunks, then the closing boundary. Content-Length
     * adds the two header byte arrays to the file length, so the file must not change during the
     * send. paramsMap must be non-null; the HTTP status code is returned, and connection or write
     * errors throw IOException.
     */
    public static int postMultipart(String requestURL, Map<String, String> paramsMap, File file) throws IOException {

        // 使用多部件的模拟表单 multipart
        // 分界线，用来将各个键值对分开
        final String ENTER = "\r\n";
        final String BOUNDARY = "----WebKitFormBoundaryT1HoybnYeFOGFlBR";
        final String PREFIX = "--";
        final String TYPE = "multipart/form-data";
        final String CHAR_SET = "UTF-8";
        final String CONTENT_TYPE = "application/zip";
        final String FILE_PARAM_NAME = "imagefile";
        final String FILE_NAME = file.getName();

        // 使用StringBuilder保存键值对请求参数。每一个键值对开头加上--和分界线，
        // 整个请求体结尾的分界线后也要加上--

        StringBuilder sb = new StringBuilder();
        for (String key : paramsMap.keySet()) {
            sb.append(PREFIX).append(BOUNDARY).append(ENTER);
            sb.append("Content-Disposition: form-data; name=\"" + key + "\"").append(ENTER);
            sb.append(ENTER);
            sb.append(paramsMap.get(key) + ENTER);
        }

        byte[] startHeader = (sb.append(PREFIX).append(BOUNDARY).append(ENTER).append("Content-Disposition: form-data; name=\"" + FILE_PARAM_NAME + "\"; filename=\"" + FILE_NAME + "\"").append(ENTER).append("Content-Type: " + CONTENT_TYPE).append(ENTER).append(ENTER).toString()).getBytes(CHAR_SET);
        // The closing delimiter has -- on both sides of the boundary; its leading CRLF ends the
        // file bytes.
        byte[] endHeader = (ENTER + PREFIX + BOUNDARY + PREFIX + ENTER).getBytes(CHAR_SET);
        HttpURLConnection conn = (HttpURLConnection) new URL(requestURL).openConnection();
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", TYPE + "; boundary=" + BOUNDARY);
        conn.setRequestProperty("Content-Length", String.valueOf(startHeader.length + file.length() + endHeader.length));
        conn.setDoOutput(true);
        conn.setDoInput(true);
        conn.setUseCaches(false);
        conn.connect();

        // Nested finally blocks close the file, then the output stream, then disconnect, even if a
        // write throws.
        try {
            OutputStream out = conn.getOutputStream();
            try {
                FileInputStream in = new FileInputStream(file);
                try {
                    out.write(startHeader);
                    byte[] buf = new byte[1024];
                    int bytes;
                    while ((bytes = in.read(buf)) != -1) {
                        out.write(buf, 0, bytes);
                    }
                    out.write(endHeader);
                } finally {
                    in.close();
                }
            } finally {
                out.close();
            }
            return conn.getResponseCode();
        } finally {
            conn.disconnect();
        }
    }

    /**
     * 通知上传结果
     */
    public void notifyResult(int result, String msg) {
        // A result of 1 calls onSuccess, 0 calls onFailure, and any other value does nothing;
        // callback must be non-null, which each call in doWork checks first.
        if (result == 1) {
            callback.onSuccess(msg);
        } else if (result == 0) {
            callback.onFailure(msg);
        }
    }

}
