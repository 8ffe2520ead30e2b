/*
 * Refund progress page data: refund info, a hotline tag, a page title, two texts for the
 * application section, a deposit text and a step list.
 */
package com.jm.jiedian.pojo;

import android.text.TextUtils;

import com.selrelor.baselib.entity.BaseRsp;

import java.util.List;

public class WithDrawInfo extends BaseRsp {

    /**
     * withdrawal_info : {"text":"退款中，预计2-3个工作日内到账","refund_no":"927182332637","apply_time":"申请时间：2018-12-12 9:22"}
     * right_top_tag : {"text":"热线电话","scheme":"https://xxx"}
     * bottom_text : 提交申请后，等待电话通知，并登记银行卡号，2-3个工作日退款
     * page_title : 提现节点中页面顶部的标题
     * step_list : [{"step_no":"1","title":"待审核","desc":"营养总动员75届马拉松赛，请求协助安保","is_completed":"0"},{"step_no":"2","title":"审核通过","desc":"审核通过描","is_completed":"1"},{"step_no":"3","title":"审核不通过","desc":"审核不通过描","is_completed":"1"}]
     * deposit_text : 押金退款：¥20
     */

    public WithdrawalInfoBean withdrawal_info;// 退款信息
    public RightTopTagBean right_top_tag;// 申请退款的右上角的热线电话信息
    public String page_title;// 提现节点中页面顶部的标题
    public List<StepListBean> step_list;// 申请退款步骤列表项
    public String up_black_text;  //申请部分的黑色文案
    public String up_gray_text;  //申请部分的灰色文案
    public String deposit_text;
    /**
     * Treats the page as empty when page_title or deposit_text is null or empty, when
     * withdrawal_info is null, or when step_list is null or has no items. right_top_tag and the
     * two application texts are not checked.
     */
    public boolean isDataEmpty(){
        return  TextUtils.isEmpty(page_title) || TextUtils.isEmpty(deposit_text)||
                withdrawal_info == null || step_list == null || step_list.isEmpty();
    }
    public static class WithdrawalInfoBean {
        /**
         * text : 退款中，预计2-3个工作日内到账
         * refund_no : 退款编号：927182332637
         * apply_time : 申请时间：2018-12-12 9:22
         */

        public String text;
        public String refund_no;
        public String apply_time;
    }

    public static class RightTopTagBean {
        /**
         * text : 热线电话
         * scheme : https://xxx
         */

        public String text;
        public String scheme;
    }

    public static class StepListBean {
        /**
         * step_no : 1
         * title : 待审核
         * desc : 营养总动员75届马拉松赛，请求协助安保
         * is_completed : 0
         */

        public String step_no;
        public String title;
        public String desc;
        /**
         * Held as a string; the sample uses "0" and "1".
         */
        public String is_completed;//是否已完成

    }
}
