package com.selrelor.baselib.token;

import com.selrelor.baselib.entity.BaseRsp;

/**
 * Response body of both the login and the refresh request.
 */
public class TokenBean extends BaseRsp {
    /**
     * Only "login" is tracked as loginChannel; any other value, null included, is tracked as
     * signUpChannel.
     */
    public String type; // 类型 (login 或注册)
    public String channel; //用户渠道
    public String uid; // 用户uid
    public String pretty_uid; // 用户pretty_uid
    public String access_token; //access_token
    public String refresh_token; //refresh_token

    public String avatar;
    public String nick_name;
}
