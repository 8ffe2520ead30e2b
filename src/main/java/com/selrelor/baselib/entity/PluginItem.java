/*
 * Plugin entry; packageName binds to the JSON key package, which is a Java keyword.
 */
package com.selrelor.baselib.entity;

import com.alibaba.fastjson.annotation.JSONField;

public class PluginItem extends BaseRsp {

    public String version;
    @JSONField(name = "package")
    public String packageName ;
    public String url ;
}
