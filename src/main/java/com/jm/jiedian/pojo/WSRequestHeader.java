/*
 * Request envelope made of a header and a body string, serialized to JSON by toJSONString.
 * updateAccessToken refreshes the header with the current access token and socket session id, so
 * it should run before serializing.
 */
package com.jm.jiedian.pojo;

import android.support.annotation.NonNull;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.jm.jiedian.websocket.WebSocketManager;
import com.selrelor.baselib.DataManager;
import com.selrelor.baselib.entity.BaseRsp;
import com.selrelor.baselib.network.BaseRequestHeader;

import selrelor.android.jmwebsocketsdk.WSService;

public class WSRequestHeader extends BaseRsp {

    @NonNull
    public BaseRequestHeader header = new BaseRequestHeader();

    /**
     * body starts empty, so the body key is written as an empty string instead of being left out
     * as null.
     */
    public String body = "";


    /**
     * The serialize = false marks keep these methods out of fastjson output.
     */
    @JSONField(serialize = false)
    @NonNull
    @Override
    public String toString() {
        return "WSRequestHeader{" +
                "header=" + header +
                '}';
    }


    @JSONField(serialize = false)
    @NonNull
    public WSRequestHeader updateAccessToken() {
        String token = DataManager.getInstance().accessToken;
        Log.d(WSService.TAG,"WSRequestHeader token updated");
        // Fills the header with a fixed bind call that targets YOrder.getActiveOrder, using the
        // token read just above. The session id then comes from the WebSocketManager singleton.
        header.setValue("bind", "sharedCharging", "YOrder.getActiveOrder", token);
        WebSocketManager instance = WebSocketManager.getInstance();
        header.session_id = instance.getSessionId();
        return this;
    }

    @JSONField(serialize = false)
    @NonNull
    public String toJSONString() {
        return JSON.toJSONString(this);
    }
}
