/*
 * Discount card purchase page response: page title and paging, a top banner with analytics
 * parameters, buyer tips, the card list, payment options and a retention dialog. Each CardListBean
 * carries its prices as strings, a button that can hold a dialog, usage tips and promo info, plus
 * a countdown and a displayed flag. ReturnDialog.Dialog extends DialogBean and adds a goods id.
 */
package com.jm.jiedian.pojo;

import com.selrelor.baselib.entity.BaseRsp;
import com.selrelor.baselib.entity.DialogBean;
import com.selrelor.baselib.entity.PayInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DiscountBean extends BaseRsp {

    public String back_images;
    public String page_title;
    public String type;
    public String page;
    /**
     * page is a String while page_count is an int, so a missing page_count leaves 0 and a missing
     * page leaves null.
     */
    public int page_count;
    public TopBannerBean top_banner;
    public BuyerTipsBean buyer_tips;
    /**
     * CopyOnWriteArrayList copies its array on every write and iterates over a snapshot, so the
     * list can be changed while it is being iterated without a ConcurrentModificationException.
     */
    public CopyOnWriteArrayList<CardListBean> card_list;
    public List<PayInfo> payment_list;
    public ReturnDialog retain_dialog;//客户挽留弹窗

    public static class ReturnDialog{
        /**
         * Nested Dialog is ReturnDialog.Dialog, not DialogBean, so the goods id comes with the
         * dialog fields.
         */
        public ReturnDialog.Dialog dialog;
        public String action;

        public static class Dialog extends DialogBean{
            public int goods_id;
        }
    }

    public static class TopBannerBean {
        public String bg_img;
        public String text;
        public String element_type;
        public String element_name;
        public SensorsParamBean sensors_param;
        /**
         * goods_id is an int here but a String on CardListBean, so values from the two places need
         * converting before they are compared.
         */
        public int goods_id;

        public static class SensorsParamBean {

            public int expireInterval;
            public String hasCoupon;
        }
    }

    public static class BuyerTipsBean {
        public String title;
        public String text;
    }

    public static class CardListBean {
        public String back_image_type;
        public String market_price;
        public String sale_price;
        public ButtonBean button;
        public String title;
        public UseTipsBean use_tips;
        public PromoInfoBean promo_info;
        public String badge;
        public String element_name;
        public String element_type;
        public String amount;
        public String goods_id;
        public int remain_count_down;
        /**
         * Has no annotation, so a JSON key named displayed would fill it; when that key is absent
         * it starts false.
         */
        public boolean displayed;

        public static class ButtonBean {
            public String text;
            public String action;
            public DialogBean dialog;

        }

        public static class UseTipsBean {
            public String title;
            public String text;
        }

        public static class PromoInfoBean {
            public String icon;
            public String text;
        }
    }

    public static class PaymentListBean {
        public String payment_channel;
        public String icon;
        public String text;
        public String is_default;
        public String withhold_status;
    }

    public static class BackImagesBean {
        public String all;
        public String city;
        public String customer_back_image_25;
    }
}
