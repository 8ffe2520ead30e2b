package com.selrelor.h5.container.download;

public interface DownloadListener {
    /** The length of what is left to download, from the resume offset on. */
    void onContentLength(long contentLength);

    /** Bytes written since the resume offset; isFinished once the whole body is written. */
    void onProgress(long progress, boolean isFinished);
}
