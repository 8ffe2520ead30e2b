/*
 * Builds an app update config from the init config at construction time. Title and content come
 * from string resources through App.sContenxt, so that context must be set before this is created.
 */
package com.jm.jiedian.pojo;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.jm.jiedian.App;
import com.jm.jiedian.R;
import com.selrelor.appupdate.bean.AppUpdateConfigRsp;
import com.selrelor.baselib.entity.InitConfig;

/**
 * 后台应用升级Wrapper
 * 后台主要配置{link InitConfig}
 * 在本类内默认赋值一些固有属性:
 * updateTitle  使用字符串资源
 * updateContent  同上
 * updateToken 如果后台给出了下载地址,则根据下载地址生成一个token
 * mDownloadId 没有缓存,默认-1即可
 */
public class UpdateWrapper extends AppUpdateConfigRsp {


    public UpdateWrapper(@NonNull InitConfig config) {
        updateTitle = App.sContenxt.getString(R.string.appupdaet_title);
        updateContent = App.sContenxt.getString(R.string.appupdaet_content);
        updateUrl = config.download_url;
        if (!TextUtils.isEmpty(config.download_url)) {
            // The token is the first three digits of the absolute hash of the download URL. For
            // example, a hash of -12345 gives the token 123.
            updateToken = String.valueOf(Math.abs(config.download_url.hashCode())).substring(0, 3);
        }
        // force_update takes priority over need_update: "1" in force_update gives "2", otherwise
        // "1" in need_update gives "1", and anything else gives "0".
        if ("1".equals(config.force_update)) {
            isForceUpdate = "2";
        }else if ("1".equals(config.need_update)){
            isForceUpdate = "1";
        }else {
            isForceUpdate = "0";
        }
        mDownloadId = -1L;  //没有缓存
    }
}
