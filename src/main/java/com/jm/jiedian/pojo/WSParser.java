/*
 * Turns the body string of a socket message into typed response objects. A body that starts with
 * an opening brace becomes one object in mData; anything else is read as an array into mListData.
 * onParse is called on each parsed object, and null entries in an array are skipped.
 */
package com.jm.jiedian.pojo;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.selrelor.baselib.entity.BaseRsp;
import com.selrelor.baselib.network.ResponseHeaderEntity;

import java.util.List;

public class WSParser<T extends BaseRsp> {
    public String body;  //真正需要转化成bean的字段
    public ResponseHeaderEntity header;
    public String extra;
    public T mData;
    List<T> mListData;

    static final String TAG = "WSParser";


    public void parse(@Nullable Class<T> cls) {
        // An empty body or a null class leaves both mData and mListData untouched.
        if (TextUtils.isEmpty(body)) {
            return;
        }
        if (cls == null) {
            return;
        }
        // Trimming first means a body with leading whitespace still reaches the brace check below.
        body = body.trim();

        Log.d(TAG, "content:" + body);

        if (body.startsWith("{")) {
            mData = JSON.parseObject(body, cls);
            if (mData != null){
                mData.onParse();
            }
        } else {
            mListData = JSON.parseArray(body,cls);
            if (mListData != null) {
                for (T rsp : mListData) {
                    if (rsp == null) {
                        continue;
                    }
                    rsp.onParse();
                }
            }
        }
    }
}
