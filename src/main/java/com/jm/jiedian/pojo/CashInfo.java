/*
 * Deposit page response with payment options, buttons and withholding data, plus an emptiness
 * check.
 */
package com.jm.jiedian.pojo;

import android.text.TextUtils;

import com.selrelor.baselib.entity.BaseRsp;
import com.selrelor.baselib.entity.PayInfo;

import java.util.List;

public class CashInfo extends BaseRsp {
    public String page_title;
    public String deposit_title;
    public String deposit_desc;
    public String deposit_text;
    public String deposit;
    public List<PayInfo> payment_list;
    public List<PayButton> buttons;
    public WithholdBean Withhold;


    /**
     * True when the payment list is null or empty, or when deposit_text, page_title or deposit is
     * empty; buttons and Withhold are ignored.
     */
    public boolean isDataEmpty() {
        return payment_list == null || payment_list.isEmpty() || TextUtils.isEmpty(deposit_text) || TextUtils.isEmpty(page_title) || TextUtils.isEmpty(deposit);
    }
}
