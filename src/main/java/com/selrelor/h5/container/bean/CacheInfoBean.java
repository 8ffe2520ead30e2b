package com.selrelor.h5.container.bean;

import java.io.Serializable;

/**
 * One version of the offline web package as the cache-info file describes it: where the zip lies
 * (cdn + resource), its md5, and the patches from older versions keyed by version (a JSON text).
 */
public class CacheInfoBean implements Serializable {
    private String version;
    private String md5;
    private String resource;
    private String cdn;
    private String patches;
    private PatchBean patchBean;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public String getCdn() {
        return cdn;
    }

    public void setCdn(String cdn) {
        this.cdn = cdn;
    }

    public String getPatches() {
        return patches;
    }

    public void setPatches(String patches) {
        this.patches = patches;
    }

    public PatchBean getPatchBean() {
        return patchBean;
    }

    public void setPatchBean(PatchBean patchBean) {
        this.patchBean = patchBean;
    }

    /** A patch from the local version (set after parsing) to this one. */
    public static class PatchBean implements Serializable {
        private String version;
        private String md5;
        private String resource;

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getMd5() {
            return md5;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public String getResource() {
            return resource;
        }

        public void setResource(String resource) {
            this.resource = resource;
        }
    }
}
