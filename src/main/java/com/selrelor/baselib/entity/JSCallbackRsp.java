package com.selrelor.baselib.entity;

/**
 * Reply handed to a web page's JS bridge callback. JsBridgeRouter sends it as JSON through
 * window.JSBridge.&lt;callback&gt;(...): code 0 is success, any other code an error; data
 * carries the result and msg the error text. Null fields are left out of the JSON.
 */
public class JSCallbackRsp {

    public int code;
    public Object data;
    public String msg;

    public JSCallbackRsp(int code) {
        this.code = code;
    }

    public JSCallbackRsp(int code, Object data, String msg) {
        this.code = code;
        this.data = data;
        this.msg = msg;
    }
}
