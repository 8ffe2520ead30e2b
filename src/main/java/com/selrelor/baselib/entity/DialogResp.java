/*
 * Response wrapper whose only payload is a DialogBean.
 */
package com.selrelor.baselib.entity;

/**
 * 通用弹窗数据
 */
public class DialogResp extends BaseRsp {

    public DialogBean dialog;
}
