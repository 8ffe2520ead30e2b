/*
 * Holds one ad popup entry mapped from JSON through fastjson field-name annotations, and can
 * rebuild an org.json object from some of its fields. toJSONObject writes only id, position,
 * show_level, click_url and image_url, so the logo, label and end time fields are not carried
 * over.
 */
package com.selrelor.baselib.entity;

import com.alibaba.fastjson.annotation.JSONField;

import org.json.JSONException;
import org.json.JSONObject;

public class AdAlert extends BaseRsp {

    /**
     * These three constants match the documented values of position: home page, borrow screen and
     * return screen.
     */
    public static final String POSITION_HOME = "home";
    public static final String POSITION_BORROW = "borrow";
    public static final String POSITION_RETURN = "return";

    @JSONField(name = "id")
    public String id;

    /**
     * 弹窗触发位置 home=>首页 borrow=>借界面 return=>还界面
     */
    @JSONField(name = "position")
    public String position;

    /**
     * 展示优先级
     */
    @JSONField(name = "show_level")
    public String showLevel;

    /**
     * 跳转地址
     */
    @JSONField(name = "click_url")
    public String clickUrl;

    /**
     * 图片地址
     */
    @JSONField(name = "image_url")
    public String imageUrl;

    @JSONField(name = "ad_content_logo")
    public String adContentLogo;

    @JSONField(name = "ad_pos_logo")
    public String adPosLogo;

    @JSONField(name = "label")
    public String label;

    @JSONField(name = "end_time")
    public String endTime;




    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            json.put("position", position);
            json.put("show_level", showLevel);
            json.put("click_url", clickUrl);
            json.put("image_url", imageUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
