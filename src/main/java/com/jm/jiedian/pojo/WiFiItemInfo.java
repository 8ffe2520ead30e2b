/*
 * Wi-Fi list item that is a title row, an unlocked network or a locked network, chosen by type. An
 * empty key_index marks an entry read from the device, not from the server, and setFromLocal
 * clears it so that isFromServer returns false.
 */
package com.jm.jiedian.pojo;

import android.text.TextUtils;

import com.selrelor.baselib.entity.BaseRsp;

public class WiFiItemInfo extends BaseRsp {
    /**
     * 标题Item
     */
    public static final int TYPE_TITLE = 1;

    public static final int TYPE_UNLOCKED = 2;  //解锁
    public static final int TYPE_LOCKED = 3;    //未解锁

    /**
     * 是否显示底部的分割线
     */
    public boolean showTitleDivider;
    public boolean isBindinfWifi;

    /**
     * WiFi对应的key_index ,如果为空说明是从本地获取的
     */
    public String key_index;

    /**
     * 从本地获取的wifi都无需密码
     */
    public boolean needPwd;

    public String ssid,bssid,capabilities,pwd;

    /**
     * 标记位是否是从服务器返回的
     * @return 是从服务器返回的则应该是true
     */
    public boolean isFromServer(){
        return !TextUtils.isEmpty(key_index);
    }

    /**
     * 主动设置为从本地获取的
     */
    public void setFromLocal(){
        key_index = null;
    }

    /**
     * type holds one of the three TYPE constants. As an int it defaults to 0, which matches none
     * of them.
     */
    public int type;
}
