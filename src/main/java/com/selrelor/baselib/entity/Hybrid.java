/*
 * Response describing a hybrid package's version and status along with its download url.
 */
package com.selrelor.baselib.entity;

public class Hybrid extends BaseRsp {

    public String version;

    public String status;

    /**
     * 下载地址
     */
    public String url;
}
