/*
 * Ad page response: city and province plus four lists of BannerBean entries, one list per
 * placement.
 */
package com.jm.jiedian.pojo;

import com.alibaba.fastjson.annotation.JSONField;
import com.selrelor.baselib.entity.BaseRsp;

import java.util.List;

/**
 * @desc: 保活的广告页返回实体
 */
public class AdNewBean extends BaseRsp {
    public String city;
    public String province;

    /**
     * interface is a Java keyword, so the field is named interfaceX and mapped back to that key.
     */
    @JSONField(name = "interface")
    public List<BannerBean> interfaceX;
    public List<BannerBean> top;
    public List<BannerBean> banner;
    public List<BannerBean> bottom_btn;

    public static class BannerBean {
        public String id;
        @JSONField(name = "interface")
        public String interfaceX;
        public String type;
        public String label;
        public String action;
        public String scheme;
        public String img_url;
        public String end_time;
        public String ad_pos_logo;
        public String ad_content_logo;
        public int closeIcon; // 当前广告弹窗是否有关闭按钮
        /**
         * Like closeIcon, this int stays 0 when the response leaves it out.
         */
        public int close_icon;
    }
}
