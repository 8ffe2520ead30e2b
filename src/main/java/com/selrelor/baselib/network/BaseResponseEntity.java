/*
 * Response container with a header, the raw body string, and parsed results. bodyEntity holds an
 * object body, bodysEntity an array body, and actionEntity an InformBean. parse with a type code
 * picks the object or the array path. Each parse method catches its exceptions and prints the
 * stack trace, leaving the target field as it was if parsing throws. Each parsed BaseRsp then gets
 * onParse so it can do its own post-processing.
 */
package com.selrelor.baselib.network;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.selrelor.baselib.entity.BaseRsp;
import com.selrelor.baselib.entity.InformBean;

import java.util.List;

public class BaseResponseEntity<T extends BaseRsp> {

    public static final int TYPE_OBJECT = 0;
    public static final int TYPE_ARRAY = 1;
    public static final int SUCCESS_CODE = 0;

    @Override
    public BaseResponseEntity clone() {
        // Shallow copy: the parsed entities are shared, not copied. actionEntity is not carried
        // over and stays null in the clone.
        BaseResponseEntity model = new BaseResponseEntity();
        model.bodyEntity = this.bodyEntity;
        model.body = this.body;
        model.extra = this.extra;
        model.header = this.header;
        model.bodysEntity = this.bodysEntity;
        return model;
    }

    public ResponseHeaderEntity header;
    public String body;
    public T bodyEntity;
    public List<T> bodysEntity;
    public Object actionEntity;
    public String extra;

    public void parse(Class<T> tClass, int responseType) {
        // Any other responseType matches no case, so nothing is parsed.
        switch (responseType) {
            case TYPE_OBJECT:
                parse(tClass);
                break;
            case TYPE_ARRAY:
                parseArray(tClass);
                break;
        }
    }

    public void parseForStopAction() {
        try {
            actionEntity = JSON.parseObject(body, InformBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void parse(Class<T> tClass) {
        // A null or empty body, "[]" and "{}" all return before parsing and leave bodyEntity
        // unchanged.
        if (TextUtils.isEmpty(body) || "[]".equals(body) || "{}".equals(body)) {
            return;
        }

        if (tClass == null) {
            return;
        }

        try {
            // onParse runs only if parsing did not throw. If onParse itself throws, the exception
            // is caught, but bodyEntity keeps the parsed object.
            bodyEntity = (T) JSON.parseObject(body, tClass);
            bodyEntity.onParse();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void parseArray(Class<T> tClass) {
        if (TextUtils.isEmpty(body) || "[]".equals(body) || "{}".equals(body)) {
            return;
        }

        if (tClass == null) {
            return;
        }

        try {
            // A two-element JSON array gives a two-item list, and onParse runs on each item in
            // order. If one onParse throws, the later items skip it, but bodysEntity already holds
            // the whole list.
            bodysEntity = JSON.parseArray(body, tClass);
            if (bodysEntity != null) {
                for (T t : bodysEntity) {
                    t.onParse();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
