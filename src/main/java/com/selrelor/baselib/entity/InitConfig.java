/*
 * App startup configuration parsed from JSON: map display settings, update and agreement urls,
 * feature switches, payment and recharge options, ads, and nested groups for wifi, battery
 * reminders, offline refunds and notice tips. Most flags are strings such as "1" and "0" rather
 * than booleans. After parsing, onParse copies three of these switches into Constant.STATISTICS
 * and stores them in shared preferences under "settings", except in debug builds, where it changes
 * nothing. A few fields start with defaults that remain when the JSON leaves them out.
 */
package com.selrelor.baselib.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.selrelor.baselib.Constant;
import com.selrelor.baselib.tools.SharedPreferencesHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InitConfig extends BaseRsp {

    /**
     * 链路监控
     */
    public String session_id;

    /**
     * Texts for the offline refund flow, plus two dialogs: one to confirm the refund and one to
     * choose its type.
     */
    public static class OfflineRefundInfo {

        public String refund_duration_tip;
        public String confirm_remark;
        public DialogBean confirm_dialog;
        public DialogBean select_type_dialog;

    }

    /**
     * Battery reminder settings: status "1" starts reminding and "0" ends it. The level, check
     * interval and time window are kept as strings just as they are received.
     */
    public static class BatteryRemindInfo {
        /**
         * 1、开始提醒,0、结束提醒
         */
        @JSONField(name = "status")
        public String status;

        /**
         * 提醒电量值
         */

        @JSONField(name = "battery_remind_value")
        public String batteryRemindValue;

        /**
         * 多长时间检测
         */
        @JSONField(name = "remind_check_interval")
        public String remindCheckInterval;

        /**
         * 提醒文案
         */
        @JSONField(name = "remind_text")
        public String remindText;

        /**
         * 提醒开始时间
         */
        @JSONField(name = "remind_duration_start")
        public String remindDurationStart;

        @JSONField(name = "remind_duration_end")
        public String remindDurationEnd;


        public BatteryRemindInfo(){}

        /**
         * 转换为字符串
         */
        public String toSaveString(){
            // Writes all six fields under the same keys as their @JSONField names, so the saved
            // string can be parsed back into a BatteryRemindInfo; null fields are left out of the
            // JSON, and after a JSONException whatever was already added is still returned.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("status",status);
                jsonObject.put("battery_remind_value",batteryRemindValue);
                jsonObject.put("remind_check_interval",remindCheckInterval);
                jsonObject.put("remind_text",remindText);
                jsonObject.put("remind_duration_start",remindDurationStart);
                jsonObject.put("remind_duration_end",remindDurationEnd);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject.toString();
        }

    }

    /**
     * Wifi feature settings: status is compared with WIFI_SWITCH_ON or WIFI_SWITCH_OFF, show_type
     * picks a popup, a toast or the checkout page, and dialog and share hold the content for those
     * cases.
     */
    public static class WifiConfig {
        public static final String WIFI_SWITCH_OFF = "0";
        public static final String WIFI_SWITCH_ON = "1";

        /**
         * 1：表示开启，0 表示关闭
         */
        public String status;

        /**
         * 弹框文字：点击弹出弹框 toast：点击出toast 结账页：展示在结账页
         */
        public String show_type;

        public String push_text;
        public String toast_message;

        public Dialog dialog;

        /**
         * A dialog model of its own with fewer fields than DialogBean: text, an image with its
         * size, and buttons that carry only scheme, text and color.
         */
        public static class Dialog {

            public String type;
            public String title;
            public String description;

            public String img_width;
            public String img_height;
            public String img_url;

            public List<Button> button;

            public static class Button {

                public String scheme;
                public String text;
                public String color;
            }
        }

        public Share share;

        public static class Share {

            public String text;
            public String scheme_text;
            public String scheme;
        }
    }

    /**
     * Holds the two strings read from the "auth" key of AuthInitConfig.
     */
    public static class Auth {
        public String ugen;

        public String ukey;
    }

    /**
     * Content of the rent-back notice: a title, text with a highlighted part, a checkbox notice
     * whose is_checked value is "0" or "1", a button label and an image.
     */
    public static class RentbackNoticeTip {

        public String title;
        public LightText text;
        public Notice notice;
        public String btn;
        public String image;

        public static class Notice {
            /**
             * 0不勾选，1为勾选
             */
            public String is_checked;
            public String text;

        }

        public static class LightText {
            public String text;
            public String highlight;
        }
    }

    public static class Preload{
        public String return_guide_gif;
    }

    /**
     * The defaults 20 and 30 remain whenever the config has no indicator size keys.
     */
    @JSONField(name = "map_location_indicator_width")
    public int mapLocationIndicatorWidth = 20;

    @JSONField(name = "map_location_indicator_height")
    public int mapLocationIndicatorHeight = 30;

    @JSONField(name = "map_location_indicator")
    public String mapLocationIndicator;

    @JSONField(name = "wifi_config")
    public WifiConfig wifiConfig;

    @JSONField(name = "map_style_url")
    public String mapStyleUrl;

    @JSONField(name = "map_style_version")
    public String mapStyleVersion;

    public String httpdns_type;

    public List<PluginItem> plugin;

    /**
     * Kept as a string with a default of "3" when the key is absent.
     */
    @JSONField(name = "server_timeout_interval")
    public String serverTimeoutInterval = "3";


    public List<LaunchImage> launch_image;



    /**
     * 1需要，0不需要
     */
    public String need_update;

    /**
     * 1强制更新，0静默更新
     */
    public String force_update;

    /**
     * 下载地址
     */
    public String download_url;

    /**
     * 用户协议地址
     */
    public String service_agreement_url;
    public String faq;

    public String rentback_notice_enable;

    public String default_avatar;

    public String privacy_url;

    /**
     * 使用说明
     */
    public String usage;

    /**
     * 商家推广
     */
    public String business;

    /**
     * 服务热线
     */
    public String service_hotline;

    public String order_end_desc;

    /**
     * map的zoom级别
     */
    public String map_zoom_level;

    /**
     * 点击获取地图数据，到经纬点的距离(单位是 米)
     */
    public String request_map_data_distance;

    public String map_annotations_max;

    /**
     * capture=1，打开拍照功能
     */
    public String capture;

    /**
     * return_poll_on, borrow_poll_on and websocket_on are read by onParse, where only the exact
     * string "1" switches a feature on; any other value, including null, switches it off.
     */
    public String return_poll_on;

    public String borrow_poll_on;

    public String borrow_help;

    public String return_help;

    public String websocket_on;

    public Preload preload;

    public RentbackNoticeTip rentback_notice_tip;

    /**
     * 还电车离界面mqtt2/8事件延时时间(单位秒)
     */
    public String borrow_return_botton;

    /**
     * 支付方式
     */
    public ArrayList<PayMethod> pay_method;

    public ArrayList<Recharge> recharge;

    public ArrayList<UnionLogin> union_login;

    /**
     * Ad popups, each tagged with one of AdAlert's positions: home, borrow or return.
     */
    public List<AdAlert> ad_alert;

    public OfflineRefundInfo offline_refund;

    @JSONField(name = "battery_remind_info")
    public BatteryRemindInfo batteryRemindInfo;

    /**
     * Texts for the error pages of the borrow and return flows.
     */
    public ErrorPageInit borrow_error_page;

    public ErrorPageInit return_error_page;

    @Override
    public void onParse() {
        super.onParse();
        // Debug builds return here, so the static switches and their stored copies keep whatever
        // values they already had.
        if (Constant.ENVIRONMENT.IS_DEBUG) {
            return;
        }
        // Putting the constant first makes the comparison yield false instead of throwing when the
        // field is null.
        Constant.STATISTICS.ENABLE_WS = "1".equals(websocket_on);
        Constant.STATISTICS.ENABLE_POLL_RETURN = "1".equals(return_poll_on);
        Constant.STATISTICS.ENABLE_POLL_BORROW = "1".equals(borrow_poll_on);
        // Stores the three switches in the "settings" group under the keys ws, poll_return and
        // poll_borrow; put returns an object with another put, which lets the writes be chained.
        SharedPreferencesHelper.getInstance().put("settings", "ws", Constant.STATISTICS.ENABLE_WS).put("settings", "poll_return", Constant.STATISTICS.ENABLE_POLL_RETURN).put("settings", "poll_borrow", Constant.STATISTICS.ENABLE_POLL_BORROW);
    }
}
