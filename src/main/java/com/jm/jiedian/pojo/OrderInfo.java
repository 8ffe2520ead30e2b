/*
 * Paged order list response: offset and is_end as strings, and a list of order groups, each with a
 * type, title, color and its orders. OrderDetailBean.isSubEmpty decides whether an order has any
 * sub line with text.
 */
package com.jm.jiedian.pojo;

import android.text.TextUtils;

import com.selrelor.baselib.entity.BaseRsp;
import com.selrelor.baselib.entity.DialogBean;

import java.util.List;

public class OrderInfo extends BaseRsp {

    public String offset;
    public String is_end;
    public List<OrderType> list;

    /**
     * True when list is null or has no groups.
     */
    public boolean isEmpty() {
        return list == null || list.isEmpty();
    }


    public static class OrderType {
        public String type;
        public String title;
        public String color;
        public List<OrderDetailBean> data;
    }

    public static class OrderTitle {
        public String color;
        public String title;
        public String type;
    }

    public static class OrderDetailBean {
        public boolean isLast = false;
        public String order_id;
        public String order_num;
        public String borrow_business_name;
        public String borrow_time;
        public String price_tip;
        public String price_money;
        public List<SubBean> sub;
        public String detail_url;
        public String button_text;
        public String button_url;

        /**
         * True when sub is null or empty or when every SubBean has null or empty text; the first
         * non-empty text returns false. Example: texts [null, "", "x"] give false and [null, ""]
         * give true. Elements must be non-null, since text is read from each one.
         */
        public boolean isSubEmpty() {
            if (sub == null || sub.isEmpty()){
                return true;
            }
            for (SubBean subBean: sub){
                if(!TextUtils.isEmpty(subBean.text)){
                    return false;
                }
            }
            return true;
        }

        public static class SubBean {

            public String text;//内容
            public String url;//跳转链接
            public DialogBean dialog;
        }

    }
}
