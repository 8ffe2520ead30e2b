/*
 * Carries an optional action and an error message to failure listeners; the one-argument
 * constructor leaves action null.
 */
package com.selrelor.baselib.network;

/**
 * 请求失败时交给监听的错误实体：服务端返回的 action 和错误描述
 */
public class ErrorResponseEntity {
    public String action;
    public String errorMsg;

    public ErrorResponseEntity(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public ErrorResponseEntity(String action, String errorMsg) {
        this.action = action;
        this.errorMsg = errorMsg;
    }

    @Override
    public String toString() {
        // With action unset this prints "action=null", e.g. ErrorResponseEntity{action=null,
        // errorMsg=timeout}.
        return "ErrorResponseEntity{action=" + action + ", errorMsg=" + errorMsg + "}";
    }
}
