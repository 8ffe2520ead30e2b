package com.selrelor.baselib.entity;

import com.alibaba.a.a.b_2;

public class PluginItem extends BaseRsp {

    public String version;
    /**
     * package is a reserved word in Java and cannot be a field name, so the field is named
     * packageName.
     */
    @b_2(b = "package")
    public String packageName ;
    public String url ;
}
