/*
 * Announcement data: page urls, a stop_service flag, a mini program jump address and an end time,
 * all kept as strings just as they are received.
 */
package com.selrelor.baselib.entity;

public class InformBean extends BaseRsp {

    /**
     * 公告url
     */
    public String url;

    public String h5_url;

    public String stop_service;

    //小程序跳转地址[weixin优先]
    public String liteApp_url;

    //公告结束时间
    public String end_time;

}
