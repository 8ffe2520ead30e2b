/*
 * Device response: an identifier, position and store text, an integer can_use flag and display
 * text. toString prints all five fields.
 */
package com.jm.jiedian.pojo;

import android.support.annotation.NonNull;

import com.selrelor.baselib.entity.BaseRsp;

public class Device extends BaseRsp{
    /***
     * 设备信息
     */
    public String device_id;
    public String position_info;
    public String store_info;
    public int can_use;
    public String text;

    @NonNull
    @Override
    public String toString() {
        // String fields are wrapped in single quotes and can_use is not, so a null string prints
        // as 'null' while can_use prints its number.
        return "Device{" +
                "device_id='" + device_id + '\'' +
                ", position_info='" + position_info + '\'' +
                ", store_info='" + store_info + '\'' +
                ", can_use=" + can_use +
                ", text='" + text + '\'' +
                '}';
    }
}
