/*
 * Plain data holder with a getter and a setter for each field: an envelope of code, message and
 * action around a DataBean of version, url and status. CacheVersionStore.getPatchVersion reads
 * data.version from it and returns "" when the bean, its data or that version is null.
 */
package com.selrelor.h5.container.bean;

/**
 * The hybrid configuration (App.GetHybrid) as kept in the local cache-info file.
 */
public class UpdateBean {
    private String code;
    private String message;
    private String action;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * This is the local package version that CacheVersionStore.getPatchVersion returns and
         * that patches apply to.
         */
        private String version;
        private String url;
        private String status;

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
