/*
 * Borrow result response: a poll time, the result display data, help text for failed borrows and
 * an optional dialog. ResultShow gathers status, coupon, user info, ad, rules and questionnaire
 * data for the result page. The nested guide, rule, ad and coupon types implement Serializable,
 * and every type they hold does too, so each can go through Java serialization as a whole.
 */
package com.jm.jiedian.pojo;

import com.selrelor.baselib.entity.BaseRsp;
import com.selrelor.baselib.entity.DialogBean;
import com.selrelor.baselib.entity.ExceptionHelp;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @desc: 借点结果
 */
public class BorrowResult extends BaseRsp {
    public String pull_time;
    public ResultShow show;  // 借点结果展示数据
    public ExceptionHelp help; // 租点异常的帮助文案

    public DialogBean dialog; //弹框

    /**
     * return_guide uses BorrowGuide, the same type that ActiveOrderAdBean lists.
     */
    public static class ResultShow extends BaseRsp {
        public String status;    // show.status为1成功，status为2为失败
        public String pic;    // 左上图片
        public String description;
        public BorrowGuide return_guide;
        public Coupon coupon;   // 优惠券
        public String title;
        public DeviceInfo.UserInfo user_info;  // 用户信息
        public Ad ad;    // 广告
        public Rules rule;       // 规则
        public String questionnaire; // 调研问卷
        public String questionnaire_behavior; // 调研问卷行为
        public String btn_battery_questionnaire;//借点电池调研问卷按钮
    }

    /**
     * Any field added to the guide or to its header, content or button types must itself be
     * Serializable, or serializing a guide fails with NotSerializableException.
     */
    public static class BorrowGuide implements Serializable {
        public String ad_pos_logo;
        public String ad_content_logo;
        public String label; // 广告业务频道

        public BorrowGuideHeader header; //借点评价
        public BorrowGuideContent content;  // 借点评价的内容
        public GitButton button; // 借点评价的按钮
    }

    public static class BorrowGuideHeader implements Serializable {
        public String title;
    }

    public static class BorrowGuideContent implements Serializable {
        public String title;
        public String img_url;
    }

    public static class GitButton implements Serializable {
        public String text;
        /**
         * The countdown is held as text, not as a number.
         */
        public String countdown;
    }

    public static class Rules implements Serializable {
        public String title;          // 标题
        public ArrayList<RuleInfo> list;  // 规则内容
    }

    public static class RuleInfo implements Serializable {
        public String title;             // 规则内容标题
        public String subtitle;          // 副标题
        public String tips;          // tips
        public String description;          // 内容
        public String localJumpUrl;
        public String localType;

        /**
         * Icon sizes are floats that stay 0 when the response omits them.
         */
        public float iconWidth;
        public float iconHeight;
    }

    public static class Ad implements Serializable {
        public String ad_pos_logo;
        public String ad_content_logo;
        public String img_url;
        public String button_scheme;
        public String label;
        public String endTime;
    }

    public static class Coupon implements Serializable {
        public String money;
        public String scheme;
    }
}
