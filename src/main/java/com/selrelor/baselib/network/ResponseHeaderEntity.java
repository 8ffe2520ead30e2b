/*
 * Public fields of a response header, which toMap copies into a string map.
 */
package com.selrelor.baselib.network;

import java.util.HashMap;

/**
 * 响应请求头实体
 */
public class ResponseHeaderEntity {
    public String type;
    public String service;
    public String api;
    public String msg_id;
    public String access_token;
    public String cookie;
    public String ip;
    public int code;
    public String action;
    public String message;
    public String url;

    public String server_time;

    /**
     * Values are stored as they are, so null fields become null entries. Code is always written as
     * its decimal text, and server_time is left out.
     */
    public HashMap<String, String> toMap() {
        HashMap<String, String> infoMap = new HashMap<>();
        infoMap.put("type", type);
        infoMap.put("service", service);
        infoMap.put("api", api);
        infoMap.put("msg_id", msg_id);
        infoMap.put("access_token", access_token);
        infoMap.put("", ip);
        infoMap.put("code", String.valueOf(code));
        infoMap.put("action", action);
        infoMap.put("message", message);
        infoMap.put("cookie", cookie);
        infoMap.put("url", url);
        return infoMap;
    }

}
