/*
 * Device lookup response. borrowing and batteryInterface are string codes whose documented values
 * choose between a borrow request, a return request or the result page, and between the WebSocket
 * and HTTP flows; business location and network type are also included.
 */
package com.selrelor.baselib.entity;

public class DeviceInfoData extends BaseRsp {

    //0：未借用时可请求借电，1：已借走但未归还时可请求还电，2：借电时已借用可跳转到借电结果页

    public String borrowing;

    //借界面HTTP流程与Websocket流程切割标准，1：走Websocket流程，0：走HTTP流程

    public String batteryInterface;


    public String business_name;
    public String business_type;
    public String business_province;
    public String business_city;
    public String device_network_type;

}
