/*
 * An IOException that carries user-facing error text, with constants for the shared messages. The
 * two-argument constructor stores tokenError as the message of a Throwable cause: a tokenError of
 * 5 gives getCause().getMessage() "5".
 */
package com.selrelor.baselib.network;

import java.io.IOException;

public class ErrorResponseException extends IOException {
    public static final String ERROR_NET_MESSAGE = "网络不给力,请稍后重试";
    public static final String ERROR_NET_MESSAGE_TRY_LATER = "您的网络好像不太给力,请稍后重试";
    public static final String ERROR_DATA_MESSAGE = "好像出错了,请稍后重试";
    public static final String TOKEN_LOCKED = "token 被 Lock";
    public static final String REFRESH_TOKEN_EXPIRED = "refresh_token过期";

    public ErrorResponseException() {
    }

    public ErrorResponseException(String message) {
        super(message);
    }

    public ErrorResponseException(int tokenError, String message) {
        super(message, new Throwable(String.valueOf(tokenError)));
    }
}
