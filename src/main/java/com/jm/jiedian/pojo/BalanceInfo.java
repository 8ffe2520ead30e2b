/*
 * Balance page response with amount choices, payment options and buttons, plus an emptiness check
 * and a default-selection helper.
 */
package com.jm.jiedian.pojo;

import android.text.TextUtils;

import com.selrelor.baselib.entity.BaseRsp;
import com.selrelor.baselib.entity.PayInfo;

import java.util.List;

public class BalanceInfo extends BaseRsp {
    public String page_title;
    public List<AmountListBean> amount_list;
    public List<PayInfo> payment_list;
    public List<PayButton> buttons;
    public WithholdBean Withhold;

    /**
     * True if page_title is empty or either list is null or empty; buttons and Withhold are not
     * checked.
     */
    public boolean isDataEmpty() {
        return TextUtils.isEmpty(page_title) || amount_list == null || amount_list.isEmpty() || payment_list == null || payment_list.isEmpty();
    }

    /**
     * Needs a non-null amount_list. Sets hasSelected on each item to whether is_default is "1" and
     * returns the amount of the last such item, or "" if none; e.g. defaults 0,1,1 over amounts
     * 10,20,30 mark two items and return "30".
     */
    public String refreshSelect() {
        String money = "";
        for (AmountListBean item : amount_list) {
            item.hasSelected = "1".equals(item.is_default);
            if ("1".equals(item.is_default)) {
                money = item.amount;
            }
        }
        return money;
    }

    public static class AmountListBean {
        public String amount;
        public String display_text;
        public String is_activated;
        public String is_default;
        public String ext_text;
        public boolean hasSelected; //是否为选择项目

        public boolean is_activated() {
            return "1".equals(is_activated);
        }
    }

}
