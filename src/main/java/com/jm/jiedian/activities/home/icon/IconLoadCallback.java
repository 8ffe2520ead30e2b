package com.jm.jiedian.activities.home.icon;

import java.io.File;

/**
 * Result of one IconFetchTask run. Exactly one method is called, on the thread running the task.
 */
public interface IconLoadCallback {

    /**
     * Called when fetch image file success {@code File}
     *
     * @param file The image file.
     */
    void onSuccess(File file);

    /**
     * Called when resource fetch failed.
     */
    void onFailure();
}
