/*
 * WebSocket address and heartbeat time, both held as strings.
 */
package com.selrelor.baselib.entity;

public  class WsInitConfig extends BaseRsp {
    public String socketUrl ;
    public String heartbeatTime ;
}
