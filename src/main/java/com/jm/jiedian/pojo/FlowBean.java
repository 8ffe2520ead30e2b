/*
 * Transaction flow page: a title and a list of records with amount, color, number, status, time,
 * type, scheme and refund-failure text, all as strings.
 */
package com.jm.jiedian.pojo;

import com.selrelor.baselib.entity.BaseRsp;

import java.util.List;

public class FlowBean extends BaseRsp {

    public String page_title;
    public List<DataListBean> data_list;

    /**
     * True when data_list is null or has no items; checking it first avoids a null dereference
     * when iterating.
     */
    public boolean isDataEmpty(){
        return data_list == null || data_list.isEmpty();
    }
    public static class DataListBean {

        public String title;
        public String transaction_amount;
        public String transaction_color;
        public String transaction_no;
        public String transaction_no_text;
        public String status_text;
        public String transaction_time;
        public String transaction_type;
        public String scheme;
        public String refund_fail_text;
    }
}
