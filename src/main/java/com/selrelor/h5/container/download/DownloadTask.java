/*
 * Makes one blocking GET through the client from ServiceFactory and copies the body into the file
 * in 8 KB reads, reporting each read to the listener. Failures of any kind are logged and end the
 * call without a final onProgress(..., true).
 */
package com.selrelor.h5.container.download;

import com.selrelor.baselib.log.Logger;
import com.selrelor.baselib.network.ServiceFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a url into a file with the app's HTTP client, resuming at an offset (a Range request,
 * appended to the file), and reports the length and the progress.
 */
public class DownloadTask {
    private final String url;
    private final File file;
    private final DownloadListener listener;

    public DownloadTask(String url, File file, DownloadListener listener) {
        this.url = url;
        this.file = file;
        this.listener = listener;
    }

    /** Runs on the calling thread (the download service's worker). */
    public void start(long resume) {
        Request.Builder builder = new Request.Builder().get().url(url);
        if (resume > 0) {
            builder.header("Range", "bytes=" + resume + "-");
        }
        // try-with-resources closes the response, and its body with it, on every path.
        try (Response response = ServiceFactory.getClient().newCall(builder.build()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                Logger.warn("DownloadTask", url + ": " + response.code());
                return;
            }
            // OkHttp gives -1 when the response has no known length.
            listener.onContentLength(body.contentLength());
            file.getParentFile().mkdirs();
            // The file is appended to only when the server answered the Range with 206. A 200
            // carries the whole file, so it overwrites the file from the start and progress counts
            // from 0.
            boolean append = resume > 0 && response.code() == 206;
            long written = 0;
            try (InputStream in = body.byteStream(); FileOutputStream out = new FileOutputStream(file, append)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    written += n;
                    listener.onProgress(written, false);
                }
            }
            listener.onProgress(written, true);
        } catch (Exception e) {
            Logger.warn("DownloadTask", url + ": " + e.getMessage());
        }
    }
}
