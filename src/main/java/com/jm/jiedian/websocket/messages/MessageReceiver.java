/*
 * Broadcast receiver that passes each received WebSocket message string to every registered
 * IMessageHandler, in the order they were added.
 */
package com.jm.jiedian.websocket.messages;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import selrelor.android.jmwebsocketsdk.IMessageHandler;

public class MessageReceiver extends BroadcastReceiver {
    @NonNull
    List<IMessageHandler> handlers = new ArrayList<>();

    public MessageReceiver() {
    }

    public void addHandler(IMessageHandler iMessageHandler) {
        // Duplicates are ignored, so a handler added twice is still called once per message.
        if (!handlers.contains(iMessageHandler)) {
            handlers.add(iMessageHandler);
        }
    }

    public void removeHandler(IMessageHandler iMessageHandler) {
        if (handlers.contains(iMessageHandler)) {
            handlers.remove(iMessageHandler);
        }
    }

    @Override
    public void onReceive(Context context, @NonNull Intent intent) {

        if (null == intent) {
            return;
        }

        // Intents without extras are dropped before any handler is called.
        Bundle extras = intent.getExtras();
        if (null == extras) {
            return;
        }

        // A missing extra yields null, which is still passed to the handlers; a value that is not
        // a String throws ClassCastException here.
        String messageSerialized = (String) extras.getSerializable("com.jm.android.ws.service.WS.MSGRECVD_MSG");

        for (IMessageHandler iMessageHandler : handlers) {
            iMessageHandler.handleMessage(messageSerialized);
        }
    }
}
