package com.jm.jiedian.activities.zxing.decode;

import com.a.a.j;

/**
 * BitmapDecodeTask always reports errors with type 0.
 */
public interface DecodeListener {
    void onSuccess(j result);

    void onError(int type, String errorMsg);
}
