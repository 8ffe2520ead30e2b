/*
 * Models the return result response: a show block with status, pricing, coupon, activity and
 * module data, plus dialog, help and pull time fields. Every class declared here implements
 * Serializable, so the whole object graph can go through Java serialization. The show block also
 * extends BaseRsp. Several field types come from outside this file, such as BorrowResult's Ad and
 * Coupon and the shared Pay and ModuleBean types.
 */
package com.jm.jiedian.pojo;

import com.selrelor.baselib.entity.BaseRsp;
import com.selrelor.baselib.entity.DialogBean;
import com.selrelor.baselib.entity.ExceptionHelp;
import com.selrelor.baselib.entity.OrderDetailBean;
import com.selrelor.baselib.entity.Pay;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Any type added as a field here or in a nested class must also be Serializable, or Java
 * serialization of this object throws at runtime.
 */
public class ReturnResult extends BaseRsp implements Serializable {


    /**
     * show : {"pic_small":"//b-ssl.duitang.com/uploads/item/201707/09/20170709224731_NFu3w.thumb.700_0.gif","status":"2","status_title":"test","status_description":"test desc","status_info":{"icon":"//b-ssl.duitang.com/uploads/item/201404/01/20140401194116_iNeNa.gif","text":"test","color":"#rrggbb"},"status_pic":"//b-ssl.duitang.com/uploads/item/201306/02/20130602141445_M4jHH.jpeg","order_id":"12312312313","highlight_text":"test","ad":{},"payAction":{"text":"支付租金","action":"payBillPage","element_type":"t1","element_name":"TEST PAY BANNER","pay":{}},"coupon":{"coupon_tag":"优惠券","action":"getCouponSV","key_index":"11111","text":"领2元红包","color":"#rrggbb"},"title":"test","module":{},"use_time_text":"dfd","pay":{"text":"test","tips":"test","button":{},"title":"test","color":"#rrggbb","money":"￥55.6","buried_point_event":"test"}}
     * dialog : {"is_popup":"","url":"","url_params":""}
     * help : {"is_popup":"","title":"","desc":"","dialog_desc":""}
     */

    public ReturnMessageShow show;
    public DialogBean dialog;
    public ExceptionHelp help;
    /**
     * pull_time is kept as a string and is not part of the sample above.
     */
    public String pull_time;


    public static class PayAction implements Serializable{
        /**
         * text : 支付租金
         * action : payBillPage
         * element_type : t1
         * element_name : TEST PAY BANNER
         * pay : {}
         */

        public String text;
        public String action;
        public String element_type;
        public String element_name;
        /**
         * auto_trigger_pay is an int, so it reads 0 when the response leaves it out.
         */
        public int auto_trigger_pay;
        public Pay pay;
    }

    public static class StatusInfo implements Serializable {
        /**
         * icon : //b-ssl.duitang.com/uploads/item/201404/01/20140401194116_iNeNa.gif
         * text : test
         * color : #rrggbb
         */

        public String icon;
        public String text;
        public String color;
    }

    /**
     * Activity entry. Besides its pictures, label, type and id, it carries a scheme and two corner
     * badge image addresses.
     */
    public static class Activities implements Serializable{
        /**
         * pic_url : //b-ssl.duitang.com/uploads/item/201607/25/20160725223939_BtNh3.thumb.700_0.png
         * img_url : //b-ssl.duitang.com/uploads/item/201612/31/20161231150333_wMwM2.jpeg
         * label : 截单
         * type : 1
         * id : 1
         */

        public String pic_url;
        public String action;
        public String img_url;
        public String label;
        public String type;
        public String id;

        /**
         * scheme : scheme
         * ad_content_logo : ad_content_logo
         * ad_pos_logo : ad_pos_logo
         */

        public String scheme;
        public String ad_content_logo; // 广告内容角标图地址
        public String ad_pos_logo; // 广告位置角标图地址
    }

    /**
     * A single title and text row, such as a label paired with a time, grouped in a Message list.
     */
    public static class MessageItem implements Serializable{
        /**
         * title : 开始充电时间
         * text : 2018-04-12 11：11：12
         */

        public String title;
        public String text;
    }

    public static class Message implements Serializable{
        /**
         * title : test
         * tips : test
         * list : []
         */

        public String title;
        public String tips;
        public ArrayList<MessageItem> list;
    }

    /**
     * Text and scheme pair, used both for the entries of the pay block's button list and for the
     * withdraw_deposit button.
     */
    public static class ReturnPayButton implements Serializable{
        /**
         * text : test
         * scheme : test
         */

        public String text;
        public String scheme;
    }

    /**
     * Fee block referenced by ReturnMessageShow.pay. money is preformatted text that includes the
     * currency sign, so nothing here parses it as a number.
     */
    public static class ReturnPayMessage implements Serializable{
        /**
         * tips : test
         * button : {}
         * title : test
         * color : #rrggbb
         * money : ￥55.6
         * buried_point_event : test
         */

        public String tips;
        public ArrayList<ReturnPayButton> button;
        public String title;
        public String color;
        public String money;
        public String buried_point_event;
    }

    /**
     * Body of the show field. It extends BaseRsp, so it carries the base response fields on top of
     * its status, pay, coupon, activity and module data.
     */
    public static class ReturnMessageShow extends BaseRsp implements Serializable{
        /**
         * pic_small : //b-ssl.duitang.com/uploads/item/201707/09/20170709224731_NFu3w.thumb.700_0.gif
         * status : 2
         * status_title : test
         * status_description : test desc
         * status_info : {"icon":"//b-ssl.duitang.com/uploads/item/201404/01/20140401194116_iNeNa.gif","text":"test","color":"#rrggbb"}
         * status_pic : //b-ssl.duitang.com/uploads/item/201306/02/20130602141445_M4jHH.jpeg
         * order_id : 12312312313
         * highlight_text : test
         * ad : {}
         * payAction : {"text":"支付租金","action":"payBillPage","element_type":"t1","element_name":"TEST PAY BANNER","pay":{}}
         * coupon : {"coupon_tag":"优惠券","action":"getCouponSV","key_index":"11111","text":"领2元红包","color":"#rrggbb"}
         * title : test
         * module : {}
         * use_time_text : dfd
         * pay : {"text":"test","tips":"test","button":{},"title":"test","color":"#rrggbb","money":"￥55.6","buried_point_event":"test"}
         */

        public String pic_small;
        public String status;
        public String status_title;
        public String status_description;
        public StatusInfo status_info;
        public String status_pic;
        public String order_id;
        public String highlight_text;
        public BorrowResult.Ad ad;
        public PayAction payAction;
        public BorrowResult.Coupon coupon;
        public String title;
        public String use_time_text;
        public ReturnPayMessage pay;//费用信息
        public List<Activities> activities;//活动信息
        /**
         * The module list reuses the ModuleBean type from OrderDetailBean instead of a local type.
         */
        public List<OrderDetailBean.ModuleBean> module;

        /**
         * ad_param : {}
         */

        public String ad_param;



        /**
         * btn_battery_questionnaire : 申请退款
         */

        public String btn_battery_questionnaire;
        /**
         * Reuses the text and scheme button shape for the withdraw deposit entry.
         */
        public ReturnPayButton withdraw_deposit;
        /**
         * withhold_text : 申请退款
         * withhold_number : ￥100
         */

        public String withhold_text;
        /**
         * withhold_number is preformatted text with a currency sign, not a numeric amount.
         */
        public String withhold_number;

        public String questionnaire;// 9 我目前为新用户，请不要给我推荐使用信用充 （0，已填写，1，未填写）
        public String questionnaire_behavior;// 9 我目前为新用户，请不要给我推荐使用信用充的填写标识 （0，商圈显示，1，我的订单显示，2, 都显示）
    }
}
