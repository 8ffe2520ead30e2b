package com.selrelor.baselib.retrofit;

import java.util.Map;

/**
 * 通用响应：header 按字符串键值读取（如 code、message），body 解析为 T
 */
public class CommonResponse<T> {
    public Map<String, String> header;
    public T body;
}
