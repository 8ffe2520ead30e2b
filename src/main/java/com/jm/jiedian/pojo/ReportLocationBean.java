/*
 * Response to a location report that carries only the fields it inherits from BaseRsp.
 */
package com.jm.jiedian.pojo;

import com.selrelor.baselib.entity.BaseRsp;

public class ReportLocationBean extends BaseRsp {
}
