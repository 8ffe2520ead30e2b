/*
 * Holds an app-update response that fastjson fills from JSON, and answers whether it describes a
 * usable update and whether that update is forced. The update type arrives as the string
 * isForceUpdate: "1" and "2" are the only accepted values, and "2" marks a forced update.
 */
package com.selrelor.appupdate.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

/**
 * <p>描述：升级弹窗接口信息封装</p>
 */
public class AppUpdateConfigRsp {
    public String updateTitle;
    public String updateContent;
    public String updateUrl;
    public String updateToken;
    public String isForceUpdate;
    public long mDownloadId;

    /**
     * Derived from the string field of the same name and kept out of JSON in both directions.
     * Example: "2" gives true, while "1", null or "3" give false.
     */
    @JSONField(deserialize = false, serialize = false)
    public boolean isForceUpdate() {
        return "2".equalsIgnoreCase(isForceUpdate);
    }

    @JSONField(serialize = false)
    private boolean isValidUpdateType() {
        return "1".equalsIgnoreCase(isForceUpdate)
                || "2".equalsIgnoreCase(isForceUpdate);
    }

    /**
     * True only when the type is "1" or "2" and both updateUrl and updateToken are non-null and
     * non-empty; a null isForceUpdate simply fails both equalsIgnoreCase checks.
     */
    @JSONField(serialize = false)
    public boolean hasValidUpdate() {
        return isValidUpdateType() && !TextUtils.isEmpty(updateUrl) && !TextUtils.isEmpty(updateToken);
    }

    @JSONField(serialize = false)
    public String toJson() {
        return JSON.toJSONString(this);
    }

    public String getUpdateTitle() {
        return updateTitle;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public String getUpdateToken() {
        return updateToken;
    }

    public String getIsForceUpdate() {
        return isForceUpdate;
    }

    public void setUpdateTitle(String updateTitle) {
        this.updateTitle = updateTitle;
    }

    public void setUpdateContent(String updateContent) {
        this.updateContent = updateContent;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    public void setUpdateToken(String updateToken) {
        this.updateToken = updateToken;
    }

    public void setIsForceUpdate(String isForceUpdate) {
        this.isForceUpdate = isForceUpdate;
    }
}
