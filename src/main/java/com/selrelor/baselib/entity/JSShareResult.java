/*
 * Outcome of a share: status is "1" for success, "0" when the chosen channel is not installed and
 * "2" when the user cancels; platform names the channel. The two-argument constructor sets both
 * fields.
 */
package com.selrelor.baselib.entity;

public class JSShareResult {

    public JSShareResult(String status, String platform) {
        this.status = status;
        this.platform = platform;
    }

    public JSShareResult() {

    }

    /**
     * 分享结果状态，1：分享成功，0：分享失败（没有安装指定渠道），2：用户取消
     */
    public String status;

    public String platform;
}
