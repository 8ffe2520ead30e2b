/*
 * Plain holder for one request/response pair with its id and time, passed through unchanged by the
 * accessors. Its simple name matches com.selrelor.baselib.log.LogMessage, so an import must name
 * the right package.
 */
package com.selrelor.baselib.data;

import java.util.Date;

/**
 * A network request and its response kept in greenDAO table NET_INFO (NetInfoDao).
 */
public class LogMessage {

    private Long id;
    private String request;
    private String response;
    private Date time;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getRequest() {
        return request;
    }

    public void setRequest(String request) {
        this.request = request;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }
}
