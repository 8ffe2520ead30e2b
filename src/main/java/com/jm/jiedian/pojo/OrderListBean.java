/*
 * Order list item response: order number, detail link, duration, a status with icon, color and
 * text, and a price tip. operation holds top-level actions that can carry pay data and a dialog,
 * while each detail row can have its own smaller operation. fit_banner uses this class's
 * BatterySellBean, which has a background and a scheme.
 */
package com.jm.jiedian.pojo;

import com.selrelor.baselib.entity.BaseRsp;
import com.selrelor.baselib.entity.DialogBean;
import com.selrelor.baselib.entity.Pay;

import java.util.List;

public class OrderListBean extends BaseRsp {

    public String order_num;   
    public String detail_url;   
    public String duration;  
    public StatusBean status;
    public PriceTipBean price_tip;
    public List<OperationBeanX> operation;
    public List<DetailBean> detail;
    public BatterySellBean fit_banner;

    public static class DetailBean {

        public String desc;
        public String title;
        public OperationBean operation;


        /**
         * Row-level operation with text, action, element name and a string code, but no icon,
         * scheme, pay or dialog.
         */
        public static class OperationBean {

            public String text;
            public String action;
            public String element_name;
            public String code;
        }
    }


    /**
     * Top-level operation; unlike DetailBean.OperationBean it has an icon, scheme, Pay and
     * DialogBean but no code.
     */
    public static class OperationBeanX {

        public String icon;
        public String action;
        public String text;
        public String element_name;
        public String scheme;
        public Pay pay;
        public DialogBean dialog;
    }
    public static class BatterySellBean {
        public String background;
        public String scheme;
    }

    public static class StatusBean {

        public String icon;
        public String color;
        public String text;
    }

    public static class PriceTipBean {

        public String money;
        public String text;
    }
}
