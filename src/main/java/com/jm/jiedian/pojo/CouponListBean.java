/*
 * Paged coupon list response; page and page_count arrive as strings, and item_list holds the
 * CouponBean entries next to an instructions link.
 */
package com.jm.jiedian.pojo;

import com.selrelor.baselib.entity.BaseRsp;

import java.util.List;

public class CouponListBean extends BaseRsp {
    public String back_images;
    public InstructionsBean instructions;
    public String page;
    public String page_count;
    public List<CouponBean> item_list;

    /**
     * True for both a null and an empty item list, so one check covers both before iterating.
     */
    public boolean isEmpty() {
        return item_list == null || item_list.isEmpty();
    }

    public static class InstructionsBean {
        public String text; //使用说明
        public String action; //访问类型，如走接口的取值go_to_interface等等，取值于定义的常量
        public String scheme;//跳转的url
    }
}
