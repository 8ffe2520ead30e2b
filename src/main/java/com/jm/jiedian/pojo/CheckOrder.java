/*
 * Response type that declares no fields of its own, so an instance carries only what BaseRsp
 * declares.
 */
package com.jm.jiedian.pojo;

import com.selrelor.baselib.entity.BaseRsp;

public class CheckOrder extends BaseRsp{
}
