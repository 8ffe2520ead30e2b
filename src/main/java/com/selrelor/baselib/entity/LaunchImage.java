/*
 * Launch-screen entry, image or video, read through fastjson JSONField names and written back with
 * org.json under the same keys. Identity is the id alone: equals and hashCode use only id, so two
 * entries with the same id but different content count as one in sets and maps. Ordering puts
 * higher priority first and breaks ties by id in string order.
 */
package com.selrelor.baselib.entity;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.annotation.JSONField;

import org.json.JSONException;
import org.json.JSONObject;

public class LaunchImage extends BaseRsp implements Comparable<LaunchImage> {

    public static final String TYPE_IMAGE = "image";
    public static final String TYPE_VIDEO = "video";

    //启动页ID
    @JSONField(name = "id")
    @NonNull
    public String id = "";

    //开始投放时间
    @JSONField(name = "show_time_begin")
    public String showTimeBegin;

    //投放结束时间
    @JSONField(name = "show_time_end")
    public String showTimeEnd;

    //启动页展示时长
    @JSONField(name = "show_duration")
    public String showDuration;

    //启动页跳转链接
    @JSONField(name = "click_url")
    public String clickUrl;

    //启动页图片链接
    @JSONField(name = "image_url")
    public String imageUrl;

    //类型 image/video
    @JSONField(name = "type")
    public String type;

    /**
     * Has no JSONField mapping, yet toString and toJSONObject still write it under the key
     * progress.
     */
    public int progress;

    //广告标记
    @JSONField(name = "ad_content_logo")
    public String adContentLogo;

    //广告位标记
    @JSONField(name = "ad_pos_logo")
    public String adPosLogo;

    //显示规则
    @JSONField(name = "show_rule")
    public int showRule;

    //显示次数限制
    @JSONField(name = "show_rule_limit")
    public int showRuleLimit;

    //图片显示次数
    public int showCount;

    //显示优先级, 优先级越高, 展示在越前
    @JSONField(name = "priority")
    public int priority;

    //标记是否已经显示过了
    public boolean isShown;


    /**
     * Writes the same keys and values as toJSONObject, as a string; showCount and isShown are left
     * out of both. Null string fields are absent from the output, because putting a null value
     * removes the key. A JSONException is printed and the partly filled object is still used.
     */
    @Override
    public String toString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);
            jsonObject.put("show_time_begin", showTimeBegin);
            jsonObject.put("show_time_end", showTimeEnd);
            jsonObject.put("show_duration", showDuration);
            jsonObject.put("click_url", clickUrl);
            jsonObject.put("image_url", imageUrl);
            jsonObject.put("type", type);
            jsonObject.put("progress", progress);
            jsonObject.put("ad_content_logo", adContentLogo);
            jsonObject.put("ad_pos_logo", adPosLogo);
            jsonObject.put("show_rule", showRule);
            jsonObject.put("show_rule_limit", showRuleLimit);
            jsonObject.put("priority", priority);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    /**
     * Builds a new object on each call, so edits to it do not reach this entry.
     */
    public JSONObject toJSONObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);
            jsonObject.put("show_time_begin", showTimeBegin);
            jsonObject.put("show_time_end", showTimeEnd);
            jsonObject.put("show_duration", showDuration);
            jsonObject.put("click_url", clickUrl);
            jsonObject.put("image_url", imageUrl);
            jsonObject.put("type", type);
            jsonObject.put("progress", progress);
            jsonObject.put("ad_content_logo", adContentLogo);
            jsonObject.put("ad_pos_logo", adPosLogo);
            jsonObject.put("show_rule", showRule);
            jsonObject.put("show_rule_limit", showRuleLimit);
            jsonObject.put("priority", priority);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }


    /**
     * Only id decides equality; id starts as a non-null string and is marked NonNull, which the
     * call on it relies on.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LaunchImage)) {
            return false;
        }
        LaunchImage item = (LaunchImage) obj;
        return id.equals(item.id);
    }


    @Override
    public int hashCode() {
        return id.hashCode();
    }


    /**
     * Sorts by descending priority: with this priority 1 and the other 5, it returns 5 - 1 = 4, so
     * the other entry comes first. Equal priorities fall back to comparing ids as strings.
     */
    @Override
    public int compareTo(@NonNull LaunchImage launchImage) {
        if (launchImage.priority == priority) {
            return id.compareTo(launchImage.id);
        } else return launchImage.priority - priority;
    }
}
