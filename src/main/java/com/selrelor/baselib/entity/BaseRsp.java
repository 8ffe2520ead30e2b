/*
 * Common base for response entities: Serializable, marked NoProguard, with an onParse hook that
 * subclasses override to act after parsing.
 */
package com.selrelor.baselib.entity;

import java.io.Serializable;

public class BaseRsp implements NoProguard, Serializable {

    public BaseRsp() {

    }

    /**
     * 用于子类解析之后调用
     */
    public void onParse() {

    }
}
