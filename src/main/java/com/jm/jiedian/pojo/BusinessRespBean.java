/*
 * Point list response: listBusiness comes from the business key, and allMapBusiness holds points
 * keyed by string.
 */
package com.jm.jiedian.pojo;

import com.alibaba.fastjson.annotation.JSONField;
import com.selrelor.baselib.entity.BaseRsp;

import java.util.List;
import java.util.Map;

/**
 * @desc: 获取 business 列表
 */
public class BusinessRespBean extends BaseRsp {
    /**
     * 定义点位的基本信息
     */
    @JSONField(name = "business")
    public List<BusinessBean> listBusiness;
    public Map<String, BusinessBean> allMapBusiness;

}
