/*
 * Upload picture response. fastjson maps the pic_info key onto picInfo, which holds the image md5
 * and url.
 */
package com.jm.jiedian.pojo;

import com.alibaba.fastjson.annotation.JSONField;
import com.selrelor.baselib.entity.BaseRsp;

public class UploadPicBean extends BaseRsp{
    @JSONField(name = "pic_info")
    public PicInfo picInfo;

    public static class PicInfo{
        /* {
     * md5:[户传的图片的md5值]
     * url:[户传的图片的链接地址]
     * }*/
        @JSONField(name = "md5")
        public String md5;
        @JSONField(name = "url")
        public String url;
    }
}
