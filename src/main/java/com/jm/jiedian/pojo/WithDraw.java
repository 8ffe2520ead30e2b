/*
 * Withdraw response that carries only a scheme on top of the base fields.
 */
package com.jm.jiedian.pojo;

import com.selrelor.baselib.entity.BaseRsp;

public class WithDraw extends BaseRsp{

    /**
     * scheme : {scheme}
     */

    public String scheme;
}
