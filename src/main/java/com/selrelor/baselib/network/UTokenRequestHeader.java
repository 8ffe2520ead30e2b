/*
 * Request header extending BaseRequestHeader with ugen, utime and utoken. setUToken takes them in
 * gen, token, time order.
 */
package com.selrelor.baselib.network;

/**
 * 带 utoken 的网络请求头部实体
 */
public class UTokenRequestHeader extends BaseRequestHeader {
    public String ugen;
    public String utime;
    public String utoken;

    public void setUToken(String uGen, String uToken, String uTime) {
        this.ugen = uGen;
        this.utoken = uToken;
        this.utime = uTime;
    }


}
