/*
 * Callback that receives a progress value as a float.
 */
package com.selrelor.baselib.mvp.view;

/**
 * 进度更新监听
 */

public interface ProgressListener {

    void onProgress(float progress);

}
