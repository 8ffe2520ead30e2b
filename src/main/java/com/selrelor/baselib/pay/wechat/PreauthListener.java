/*
 * Callback that receives a preauthorization code together with its order number.
 */
package com.selrelor.baselib.pay.wechat;

public interface PreauthListener {
    void onPreauthSuccess(String preauthcode, String orderno);
}
