/*
 * Describes the wallet page: a title, top and bottom text buttons, a deposit area, a balance area
 * and a bottom button. Buttons come in three shapes: text with a scheme, text with a scheme and a
 * dialog, and text with a dialog only. The dialog is the shared DialogBean.
 */
package com.jm.jiedian.pojo;

import com.selrelor.baselib.entity.BaseRsp;
import com.selrelor.baselib.entity.DialogBean;

public class WalletInfo extends BaseRsp{

    /**
     * page_title : 我的钱包
     * bottom_text : {"text":"使用规则 >>"}
     * top_button : {"text":"账户充值","scheme":"jiedianapps://jdpay?rechargePmchId=xxx&estimatedMoney=xxx"}
     * deposit_area : {"text":"0.00","desc_color":"#19181A","desc_text":"增加押金将获得使用电子券！","button":{"text":"将押金转为余额 >","scheme":""}}
     * balance_area : {"text":"查看充值优惠","desc_color":"#19181A","desc_text":"账户余额为以下商家通用货币","button":{"text":"提现","scheme":"","dialog":{"title":"信息提示","message":"如需提现请前往“APP-个人中心-我的钱包”","button":[{"type":"","text":"知道了"}]}}}
     * bottom_button : {"text":"获取余额明细","dialog":{"title":"信息提示","message":"如需获取余额明细，请发邮件","button":[{"text":"知道了","type":""}]}}
     */

    public String page_title;
    /**
     * bottom_text and top_button share the same text and scheme shape.
     */
    public ButtonBean bottom_text;
    public ButtonBean top_button;
    public DepositAreaBean deposit_area;
    public BalanceAreaBean balance_area;
    public BottomButtonBean bottom_button;

    public static class ButtonBean {
        /**
         * text : 使用规则 >>
         */

        public String text;
        public String scheme;
    }

    public static class DepositAreaBean {
        /**
         * text : 0.00
         * desc_color : #19181A
         * desc_text : 增加押金将获得使用电子券！
         * button : {"text":"将押金转为余额 >","scheme":""}
         */

        public String text;
        public String desc_color;
        public String desc_text;
        /**
         * The deposit area has its own scheme in addition to the one on its button.
         */
        public String scheme;
        public ButtonBean button;
    }

    public static class BalanceAreaBean {
        /**
         * text : 查看充值优惠
         * desc_color : #19181A
         * desc_text : 账户余额为以下商家通用货币
         * button : {"text":"提现","scheme":"","dialog":{"title":"信息提示","message":"如需提现请前往“APP-个人中心-我的钱包”","button":[{"type":"","text":"知道了"}]}}
         */

        public String text;
        public String desc_color;
        public String scheme;
        public String desc_text;
        /**
         * help_url is outside the sample, so it stays null unless the response sends it.
         */
        public String help_url;
        public BalanceButtonBean button;
    }

    /**
     * Balance button. Its dialog is a DialogBean that carries a title, a message and a list of
     * buttons, as in the sample.
     */
    public static class BalanceButtonBean {
        /**
         * text : 提现
         * scheme :
         * dialog : {"title":"信息提示","message":"如需提现请前往“APP-个人中心-我的钱包”","button":[{"type":"","text":"知道了"}]}
         */

        public String text;
        public String scheme;
        public DialogBean dialog;
    }

    /**
     * The bottom button has no scheme, only text and a dialog.
     */
    public static class BottomButtonBean {
        /**
         * text : 获取余额明细
         * dialog : {"title":"信息提示","message":"如需获取余额明细，请发邮件","button":[{"text":"知道了","type":""}]}
         */

        public String text;
        public DialogBean dialog;
    }
}
