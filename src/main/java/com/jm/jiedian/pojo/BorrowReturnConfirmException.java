/*
 * Borrow result error response with a status, type, retry counter, next time value and a shared
 * dialog; the two ints are 0 when absent.
 */
package com.jm.jiedian.pojo;

import com.selrelor.baselib.entity.BaseRsp;
import com.selrelor.baselib.entity.DialogBean;

/**
 * @desc: 取电结果异常
 */
public class BorrowReturnConfirmException extends BaseRsp{
    public String status;
    public String type;
    public int counter;
    public int next_time;
    public DialogBean dialog;  // 服务通用弹窗
}
