package com.jm.jiedian.pojo;

import com.selrelor.baselib.entity.BaseRsp;

/**
 * 当前位置WiFi的个数
 */
public class WiFiCount extends BaseRsp {

    /**
     * quantity : 5
     */

    public int quantity;
}
