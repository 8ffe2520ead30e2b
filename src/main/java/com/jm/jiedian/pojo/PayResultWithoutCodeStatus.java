/*
 * Pay result response that is also Serializable. Java serialization of an instance writes pay and
 * payAction too, so their ReturnResult types must also be serializable.
 */
package com.jm.jiedian.pojo;

import com.selrelor.baselib.entity.BaseRsp;

import java.io.Serializable;

public class PayResultWithoutCodeStatus extends BaseRsp implements Serializable {
    public String status;
    public String message;
    public ReturnResult.ReturnPayMessage pay;
    public ReturnResult.PayAction payAction;
}
