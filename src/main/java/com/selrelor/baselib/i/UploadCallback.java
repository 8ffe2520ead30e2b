/*
 * Receives an upload's outcome message: onSuccess on success, onFailure otherwise.
 */
package com.selrelor.baselib.i;

public interface UploadCallback {

    /**
     * 成功接口调用
     */
     void onSuccess(String successMsg);

    /**
     * 失败接口调用
     */
    void onFailure(String failureMsg);
}
