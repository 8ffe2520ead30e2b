/*
 * Home tip response whose onParse hook can replace an empty tip with a stored order-end
 * description. The static needShowReturnSuc flag, shared by all instances, gates that swap, and
 * when the swap happens mode becomes MODE_DISMISS and show becomes "1".
 */
package com.jm.jiedian.pojo;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.selrelor.baselib.entity.BaseRsp;
import com.selrelor.baselib.userconfig.UserConfigTools;

public class HomeTipResp extends BaseRsp {

    @JSONField(name = "tips")
    public String tips;
    @JSONField(name = "show")
    public String show;
    @JSONField(name = "url")
    public String url;
    @JSONField(name = "icon")
    public String icon;
    @JSONField(name = "background_pic")
    public String backgroundPic;

    //模式
    public int mode = MODE_NORMAL;

    public static final int MODE_NORMAL = 16;//普通模式
    public static final int MODE_DISMISS = 17;//完星后解弹 模式
    /** 是否需要显示提示 */
    public static boolean needShowReturnSuc = false;
    @Override
    public void onParse() {
        super.onParse();
        // Both conditions must hold: the static flag is set and the parsed tip is null or empty;
        // otherwise tips, mode and show stay as parsed.
        boolean needChange = needShowReturnSuc && TextUtils.isEmpty(tips);
        if (needChange) {
            String str = UserConfigTools.getOrderEndDesc();
            // With no stored description the method returns early and changes nothing. Example:
            // flag true, tips null and stored text present give tips set to that text, mode 17 and
            // show "1".
            if (TextUtils.isEmpty(str)) {
                return;
            }
            tips = str;
            mode = MODE_DISMISS;
            show = "1";
        }
    }
}
