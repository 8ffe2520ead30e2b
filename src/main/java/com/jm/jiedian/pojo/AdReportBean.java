/*
 * Report response type that adds no fields beyond BaseRsp.
 */
package com.jm.jiedian.pojo;

import com.selrelor.baselib.entity.BaseRsp;

public class AdReportBean extends BaseRsp {
}
