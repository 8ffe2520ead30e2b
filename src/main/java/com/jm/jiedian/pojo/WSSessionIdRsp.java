/*
 * Holds the socket session id sent by the server. toString shows only that id.
 */
package com.jm.jiedian.pojo;

import android.support.annotation.NonNull;

import com.selrelor.baselib.entity.BaseRsp;

public class WSSessionIdRsp extends BaseRsp {

    public String sessionId;

    @NonNull
    @Override
    public String toString() {
        return "WSSessionIdRsp{" +
                "sessionId='" + sessionId + '\'' +
                '}';
    }
}
