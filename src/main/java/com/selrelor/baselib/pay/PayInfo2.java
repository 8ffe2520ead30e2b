/*
 * Base for channel requests, which the dispatcher checks by subclass.
 */
package com.selrelor.baselib.pay;

/**
 * 支付信息基类，各支付渠道提供对应的具体子类。
 */
public abstract class PayInfo2 {
    public String payData;
}
