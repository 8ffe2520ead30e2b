/*
 * Fault report response carrying an action and a scheme, both read from same-named keys.
 */
package com.jm.jiedian.pojo;

import com.alibaba.fastjson.annotation.JSONField;
import com.selrelor.baselib.entity.BaseRsp;

/**
 * @desc: 上报故障的响应
 */
public class ActiveReportFaultBean extends BaseRsp {
    @JSONField(name = "action")
    public String action;
    @JSONField(name = "scheme")
    public String scheme;
}
