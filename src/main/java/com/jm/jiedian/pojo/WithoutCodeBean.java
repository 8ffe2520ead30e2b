/*
 * Holds the password-free authorization list page: a title, a description and a list of entries,
 * with checks for whether the first and second entries exist.
 */
package com.jm.jiedian.pojo;

import com.selrelor.baselib.entity.BaseRsp;

import java.util.List;

public class WithoutCodeBean extends BaseRsp{

    /**
     * page_title : 列表页面标题
     * desc : 免密授权说明文专
     * withhold_list : [{"type":"1","is_default":"1","scheme":"https://....","status":"1"},{"type":"1","is_default":"1","scheme":"https://....","status":"1"}]
     */

    public String page_title;
    public String desc;
    public List<WithholdListBean> withhold_list;

    public static class WithholdListBean {
        /**
         * type : 1
         * is_default : 1
         * scheme : https://....
         * status : 1
         */

        public String type;
        public String is_default;
        public String scheme;
        public String status;// status: 1未开通免密授权 2已开通  3已开通+默认支付方式
    }

    /**
     * True when the list has at least one entry, so index 0 can be read.
     */
    public boolean isFirstNotEmpty() {
        return withhold_list != null && !withhold_list.isEmpty() && withhold_list.size() > 0;
    }
    /**
     * True when the list has at least two entries, so index 1 can be read.
     */
    public boolean isSecondNotEmpty() {
        return withhold_list != null && !withhold_list.isEmpty() && withhold_list.size() > 1;
    }
}
