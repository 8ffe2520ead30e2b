package com.selrelor.baselib.entity;

import java.io.Serializable;

/**
 * Payment the server attaches to an order, button or dialog: what to pay (type), for which order
 * and how much. The pay flows copy it into a PaymentReq. Serializable because the beans holding it
 * are.
 */
public class Pay implements Serializable {

    public String price;
    public String type;
    public String order_no;

    public String getPrice() {
        return price;
    }

    public String getType() {
        return type;
    }

    public String getOrder_no() {
        return order_no;
    }
}
