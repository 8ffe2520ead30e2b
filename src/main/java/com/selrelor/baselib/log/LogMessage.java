/*
 * Fluent builder: request and response each return this so calls chain, and toString puts both on
 * separate lines, printing "null" for a part never set.
 */
package com.selrelor.baselib.log;

/**
 * 一次网络请求的日志：请求内容和响应内容（或异常）
 */
public class LogMessage {
    public String request;
    public String response;

    public LogMessage request(String request) {
        this.request = request;
        return this;
    }

    public LogMessage response(String response) {
        this.response = response;
        return this;
    }

    @Override
    public String toString() {
        return "request: " + request + "\nresponse: " + response;
    }
}
