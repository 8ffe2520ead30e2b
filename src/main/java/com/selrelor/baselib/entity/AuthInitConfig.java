/*
 * Startup configuration plus an auth block read from the "auth" key, holding the ugen and ukey
 * strings.
 */
package com.selrelor.baselib.entity;

import com.alibaba.fastjson.annotation.JSONField;

public class AuthInitConfig extends InitConfig {

    @JSONField(name = "auth")
    public Auth auth;
}
