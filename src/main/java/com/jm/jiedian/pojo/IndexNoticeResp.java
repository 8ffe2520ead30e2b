/*
 * Home page notice response: control entries, a service button, the activity-center entry, a
 * payment tip dialog, startup ads and the carousel list. ControlBean nests itself through items,
 * so controls form a tree, and a control can carry a bubble pop and a cancel button. Each
 * IndexNoticeBean holds image, link, order and pay data plus battery-sale button fields and a fit
 * banner. Most JSON keys differ from the field names, so most mappings go through @JSONField.
 */
package com.jm.jiedian.pojo;

import com.alibaba.fastjson.annotation.JSONField;
import com.selrelor.baselib.entity.AdAlert;
import com.selrelor.baselib.entity.BaseRsp;
import com.selrelor.baselib.entity.DialogBean;
import com.selrelor.baselib.entity.Pay;

import java.util.List;

public class IndexNoticeResp extends BaseRsp{
    @JSONField(name = "controls")
    public List<ControlBean> controls;


    @JSONField(name = "buttons")
    public ButtonsBean buttons;

    @JSONField(name = "activityCenter")
    public ActivityCenterBean activityCenter;

    @JSONField(name = "pay_tip")
    public PayTip payTip;

    /** 开机广告 */
    @JSONField(name = "startNotice")
    public List<AdAlert> startListNotice;

    /** 首页轮播 */
    @JSONField(name = "noticeBar")
    public List<IndexNoticeBean> listNotice;



    /***
     * 弹窗
     */
    public static class PayTip{
        @JSONField(name = "action")
        public String action;
        @JSONField(name = "dialog")
        public DialogBean dialogBean;
    }
    public static class ButtonsBean {
        @JSONField(name = "service")
        public ServiceBean service;
    }
    public static class CancelButton{
        @JSONField(name = "text")
        public String text;
        @JSONField(name = "action")
        public String action;
    }
    public static class ControlBean {
        @JSONField(name = "scheme")
        public String scheme;
        @JSONField(name = "action")
        public String action;


        /**
         * With alternateNames, fastjson fills imageUrl from img_url, icon or image_url, and title
         * from title or text, so payloads using any of these keys parse into the same fields.
         */
        @JSONField(name = "img_url",alternateNames = {"icon","image_url"})
        public String imageUrl;

        @JSONField(name = "title",alternateNames = {"text"})
        public String title;

        /**
         * Defaults to an empty string, so a missing end_time leaves "" rather than null; label
         * below works the same way.
         */
        @JSONField(name = "end_time")
        public String endTime = "";


        @JSONField(name = "label")
        public String label = "";


        @JSONField(name = "code")
        public int code;

        /**
         * Children use the same type, so a control can hold nested controls to any depth; items is
         * null when the key is absent.
         */
        @JSONField(name="items")
        public List<ControlBean> items;

        @JSONField(name="ad_pos_logo")
        public String adPosLogo;

        @JSONField(name="ad_content_logo")
        public String adContentLogo;

        @JSONField(name="position")
        public String position;

        /**
         * The bubble data and the show_borrow_success_bubble_pop flag arrive as separate keys;
         * showBubblePop stays false when its key is missing.
         */
        @JSONField(name="borrow_success_bubble_pop")
        public BubblePop bubblePop;

        @JSONField(name="show_borrow_success_bubble_pop")
        public boolean showBubblePop;

        /**
         * Maps the JSON key btn onto a CancelButton with text and action.
         */
        @JSONField(name="btn")
        public CancelButton cancelButton;

    }

    public static class ServiceBean {
        @JSONField(name = "scheme")
        public String scheme;
    }

    public static class ActivityCenterBean {
        @JSONField(name = "scheme")
        public String scheme;
        @JSONField(name = "is_show")
        public int isShow;
        @JSONField(name = "icon")
        public String icon;
        /**
         * Defaults to "0" rather than null when latest_start_time is missing.
         */
        @JSONField(name = "latest_start_time")
        public String latestStartTime = "0";
    }


    /**
     * Action value constant; it is declared on the outer class, not on IndexNoticeBean.
     */
    public static final String ACTION_JUMP = "jump";
    public static class IndexNoticeBean  {

        @JSONField(name = "action")
        public String action;

        @JSONField(name = "ad_pos_logo")
        public String adPosLogo;

        @JSONField(name = "ad_content_logo")
        public String adContentLogo;

        @JSONField(name = "id")
        public String id;

        @JSONField(name = "title")
        public String title;

        /**
         * image_url fills imgUrl while img_url further down fills imageUrl, so read whichever
         * field matches the key the payload uses.
         */
        @JSONField(name = "image_url")
        public String imgUrl;

        @JSONField(name = "click_url")
        public String clickUrl;

        @JSONField(name = "scheme")
        public String scheme;

        @JSONField(name = "pull_interval")
        public String pullInterval;

        /**
         * Image height and width are ints, so a missing key leaves 0.
         */
        @JSONField(name = "image_height")
        public int imageHeight;

        @JSONField(name = "image_width")
        public int imageWidth;

        @JSONField(name = "label")
        public String label;


        @JSONField(name = "img_url")
        public String imageUrl;

        @JSONField(name = "status_value")
        public String statusValue;

        @JSONField(name = "use_text")
        public String useText;

        @JSONField(name = "text_color")
        public String textColor;

        @JSONField(name = "order_id")
        public String orderId;

        @JSONField(name = "end_time")
        public String endTime;

        @JSONField(name = "show_type")
        public String showType;

        @JSONField(name = "pay")
        public Pay pay;


        @JSONField(name = "button_text")
        public String buttonText;//电池销售的文本


        @JSONField(name = "button_url")
        public String buttonUrl;//电池销售的URL

        @JSONField(name = "button_action")
        public String buttonAction;//电池销售的类型

        @JSONField(name = "button_element_type")
        public String buttonElementType;//电池销售的神策统计

        @JSONField(name = "button_element_name")
        public String buttonElementName;//电池销售的神策统计

        /**
         * The key fit_banner maps onto BatterySellBean, whose fields carry no annotation and so
         * match JSON keys by their own names.
         */
        @JSONField(name = "fit_banner")
        public BatterySellBean batterySell;
    }

    public static class BatterySellBean{
        public String bg;
        public String scheme;
        public String ad_pos_logo;
        public String ad_content_logo;
    }
    public static class BubblePop {

        /**
         * 取分钟
         */
        @JSONField(name = "show_time")
        public int showTime;

        @JSONField(name = "icon")
        public String icon;
    }
}
