/*
 * Callback that receives either a decoded Result or an error type with a message.
 */
package com.jm.jiedian.activities.zxing.decode;

import com.google.zxing.Result;

public interface DecodeListener {
    void onSuccess(Result result);

    void onError(int type, String errorMsg);
}
