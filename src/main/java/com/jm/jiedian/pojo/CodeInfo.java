/*
 * Response holding req, a business name, an optional dialog and a device id, with business_name
 * mapped onto businessName by fastjson.
 */
package com.jm.jiedian.pojo;

import com.alibaba.fastjson.annotation.JSONField;
import com.selrelor.baselib.entity.BaseRsp;
import com.selrelor.baselib.entity.DialogBean;

public class CodeInfo extends BaseRsp{

    @JSONField(name = "req")
    public String req;
    @JSONField(name = "business_name")
    public String businessName;
    public DialogBean dialog;

    public String device_id;
}
