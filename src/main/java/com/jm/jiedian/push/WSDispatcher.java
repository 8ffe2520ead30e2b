/*
 * Routes incoming websocket messages to observers registered for a message type. dispatchMessage
 * parses the text into a WSParser. Then, for each live observer whose key matches the header type
 * ignoring case, it parses the data into that observer's response class and calls onResponse with
 * it and the header. For sticky observers the header action, a toast or a page jump, is carried
 * out first. Observers are held through weak references, so registering one does not keep it
 * alive.
 */
package com.jm.jiedian.push;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.Feature;
import com.jm.jiedian.pojo.WSParser;
import com.jm.jiedian.websocket.messages.ResponseObserver;
import com.selrelor.baselib.Constant;
import com.selrelor.baselib.DataManager;
import com.selrelor.baselib.entity.BaseRsp;
import com.selrelor.baselib.mvp.BaseActivity;
import com.selrelor.baselib.network.JumpBean;
import com.selrelor.baselib.tools.ActivityStack;
import com.selrelor.baselib.tools.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WSDispatcher<T extends BaseRsp> {

    /**
     * Cleared references stay in the list until the next unregisterObserver call; dispatchMessage
     * skips them.
     */
    @NonNull
    protected List<WeakReference<ResponseObserver<T>>> observers = new ArrayList<>();

    public void unregisterObserver(ResponseObserver<T> ob) {
        observers.remove(ob);

        // Drops the given observer along with any references that were already cleared
        Iterator<WeakReference<ResponseObserver<T>>> iterator = observers.iterator();
        while (iterator.hasNext()) {
            WeakReference<ResponseObserver<T>> next = iterator.next();
            if (next.get() == ob || next.get() == null) {
                iterator.remove();
            }
        }
    }

    /**
     * The method declares its own T, so an observer for any BaseRsp subtype is accepted whatever
     * the dispatcher's type argument. The raw WeakReference lets it go into the list.
     */
    public <T extends BaseRsp> void registerObserver(ResponseObserver<T> ob) {
        WeakReference ref = new WeakReference<>(ob);
        observers.add(ref);
    }

    /**
     * Acts only on the actions toast and jump. A null parser, a null header or an empty action
     * does nothing.
     */
    protected void dispatchAction(@Nullable WSParser parser) {
        if (parser == null || parser.header == null || TextUtils.isEmpty(parser.header.action)) {
            return;
        }

        String action = parser.header.action;

        if ("toast".equals(action)) {
            if (!TextUtils.isEmpty(parser.header.message)) {
                ToastUtils.show(parser.header.message);
            }
        } else if ("jump".equals(action)) {
            BaseRsp data = null;

            // The JumpBean carries the parsed data only when it is non-null and the parser's
            // runtime class is not BaseRsp itself; otherwise it carries null.
            if (parser.mData != null && !parser.getClass().getName().equals(BaseRsp.class.getName())) {
                data = parser.mData;
            }

            DataManager.getInstance().addJumpBean(new JumpBean(parser.header.url, data));
            // The jump is queued in DataManager first, and then the top activity is asked to
            // handle it.
            BaseActivity.handleJump(ActivityStack.getTopActivity(), false);
        }
    }

    public void dispatchMessage(String data) {
        try {
            WSParser parser = JSON.parseObject(data, new TypeReference<WSParser>() {
            }, new Feature[0]);

            // Messages without a header or a type are dropped before any observer sees them.
            if (parser == null || parser.header == null) {
                return;
            }

            if (parser.header.type == null) {
                return;
            }

            if (Constant.ENVIRONMENT.IS_DEBUG) {
                ToastUtils.show("Receive WS msg, type:" + parser.header.type + ", " +
                        "shown when debug ON");
            }

            for (WeakReference<ResponseObserver<T>> next : observers) {
                ResponseObserver<T> value = next.get();

                // Skips cleared references, observers without a key and keys that differ from the
                // type. Matching ignores case, so a type of ORDER reaches an observer keyed order.
                if (value == null ||
                        value.getKey() == null ||
                        !parser.header.type.equalsIgnoreCase(value.getKey())) {
                    continue;
                }

                // The same parser is reparsed for every matching observer, so each one gets data
                // of its own response class. A sticky observer triggers the header action once per
                // match.
                parser.parse(value.getResponseClass());
                T data1 = (T) parser.mData;
                if (value.isSticky()) {
                    dispatchAction(parser);
                }
                value.onResponse(data1, parser.header);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
