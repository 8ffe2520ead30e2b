/*
 * Borrow and return point model parsed by fastjson, with helpers for display checks, copying and
 * ordering by distance. Coordinates default to the string "0" and stay as text. price holds raw
 * JSON text, while priceData is excluded from parsing and is filled from price inside copy.
 * calcDistance drives compareTo, so sorting a list of these puts smaller distances first once
 * calcDistance has been set.
 */
package com.jm.jiedian.pojo;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.selrelor.baselib.entity.BaseRsp;

import java.util.List;

/**
 * @desc: 点位信息实体类
 */
public class BusinessBean extends BaseRsp implements Cloneable,
    Comparable<BusinessBean> {

    @JSONField(name = "uuid")
    public String uuid;// 借还点 id
    @JSONField(name = "name")
    public String name;// 借还点名称
    @JSONField(name = "logo")
    public String logo;// logo 图片地址
    /**
     * Raw JSON text for a Price object; copy parses it into priceData.
     */
    public String price;// 详情见 Price 类

    @Deprecated
    @JSONField(name = "ios_can_borrow_num")
    public String iosCanBorrowNum = "";// iOS 点数目，这个参数废弃了

    @Deprecated
    @JSONField(name = "android_can_borrow_num")
    public String androidCanBorrowNum = "";// 安卓点数目，这个参数废弃了

    @Deprecated
    @JSONField(name = "typec_can_borrow_num")
    public String typeCCanBorrowNum = "";// TypeC 点数目，这个参数废弃了

    @Deprecated
    @JSONField(name = "can_return_num")
    public String canReturnNum = "";// 可以还的点数目，这个参数废弃了

    @JSONField(name = "latitude")
    public String lat = "0";// 纬度，可能为负数，请使用 try-catch 方式转换

    @JSONField(name = "longitude")
    public String lng = "0";// 经度，可能为负数，请使用 try-catch 方式转换

    @JSONField(name = "telephone")
    public String telephone;// 点位的电话

    @JSONField(name = "address")
    public String address;// 点位的地址

    @JSONField(name = "status")
    public String status; // 当前点位的状态

    @JSONField(name = "distance")
    public String distance; // 距离当前位置的距离, 包含单位(m/公里)

    @JSONField(name = "android_text")
    public DisplayText androidText; // 详情见 DisplayText 类

    @JSONField(name = "ios_text")
    public DisplayText iosText; // 详情见 DisplayText 类

    @JSONField(name = "typec_text")
    public DisplayText typecText; // 详情见 DisplayText 类

    @JSONField(name = "return_text")
    public DisplayText returnText; // 详情见 DisplayText 类

    @JSONField(name = "icon_type")
    public String iconType; // 点位的图标类型

    @JSONField(name = "banner")
    public List<String> banner; // 点位图片地址列表

    @JSONField(name = "opening_hours")
    public String openingHours; // 营业时间

    @JSONField(name = "avg_consumption")
    public String avgConsumption; // 平均消费情况

    @JSONField(name = "type")
    public String type; // 点位分类

    @JSONField(name = "sub_type")
    public String subType; // 点位其他分类

    @JSONField(name = "province")
    public String province; // 点位所在省份

    @JSONField(name = "city")
    public String city; // 点位所在城市

    public Feedback feedback; // 跳转反馈

    @JSONField(name = "is_full_count")
    public String isFullCount;

    public Icon icon; //电池展示图标

    @JSONField(name = "ext_icons")
    public ExtIcon extIcons;

    /**
     * deserialize = false makes fastjson skip this field when parsing, so it stays null until copy
     * fills it from price.
     */
    @JSONField(deserialize = false)
    public Price priceData; // 由 price 解析得到, 详情见 Price 类

    /**
     * Starts at 0; compareTo orders beans by this value.
     */
    public float calcDistance = 0;

    /**
     * 是否有扩展图标
     *
     * @return true 表示有图标, false, 表示没有图标
     */
    public boolean hasExtIcon() {
        // Needs all four conditions: isFullCount not "0" (null counts as not "0"), extIcons and
        // its battery icon present, and a non-empty unselected image. E.g. isFullCount "1" with
        // battery.unselected "" gives false.
        return !TextUtils.equals("0", isFullCount) && extIcons != null && extIcons.battery != null && !TextUtils.isEmpty(extIcons.battery.unselected);
    }

    /**
     * 复制偶尔需要用到的数据
     *
     * @param copy 需要 copy 的点位信息
     */
    public void copy(@NonNull BusinessBean copy) {
        // Assigns each field by reference, so banner, the DisplayText objects and feedback end up
        // shared with the source bean. isFullCount, icon, extIcons and calcDistance are not copied
        // and keep their current values.
        uuid = copy.uuid;
        name = copy.name;
        logo = copy.logo;
        iosCanBorrowNum = copy.iosCanBorrowNum;
        androidCanBorrowNum = copy.androidCanBorrowNum;
        typeCCanBorrowNum = copy.typeCCanBorrowNum;
        canReturnNum = copy.canReturnNum;
        iosText = copy.iosText;
        androidText = copy.androidText;
        typecText = copy.typecText;
        returnText = copy.returnText;
        telephone = copy.telephone;
        address = copy.address;
        status = copy.status;
        distance = copy.distance;
        lat = copy.lat;
        lng = copy.lng;
        banner = copy.banner;
        iconType = copy.iconType;
        openingHours = copy.openingHours;
        avgConsumption = copy.avgConsumption;
        type = copy.type;
        subType = copy.subType;
        province = copy.province;
        city = copy.city;
        feedback = copy.feedback;

        price = copy.price;
        try {
            // A parse failure leaves priceData at whatever it held before, so it may no longer
            // match price.
            priceData = JSON.parseObject(price, Price.class);
        } catch (RuntimeException e) {
            // price 无法解析时保留原值
        }
    }

    /**
     * 判断当前点位实体类信息是否完整
     *
     * @return true 表示数据完整
     */
    public boolean isComplete() {
        // Only the name is checked; a bean with a name but no coordinates still counts as
        // complete.
        return !TextUtils.isEmpty(name);
    }

    @NonNull
    @Override
    public String toString() {
        return "uuid:" + uuid + ";name:" + name;
    }


    @Override
    public int compareTo(@NonNull BusinessBean businessBean) {
        // Orders ascending by calcDistance: 120 against 80 gives 1, 80 against 120 gives -1. Equal
        // values, and any comparison involving NaN, give 0.
        if (calcDistance > businessBean.calcDistance) {
            return 1;
        } else if (calcDistance < businessBean.calcDistance) {
            return -1;
        }
        return 0;
    }

    /**
     * 反馈数据实体
     */
    public static class Feedback extends BaseRsp {
        public String icon;      // 反馈 icon
        public String text;      // 反馈文字
        public String action;    // 反馈类型
        public String scheme;    // 反馈对应地址
    }

    public static class Arrow extends BaseRsp {
        public String icon;      // 箭头 icon
        public String text;      // 箭头文字
    }

    /**
     * Target type for parsing the price string in copy.
     */
    public static class Price extends BaseRsp {
        public Arrow arrow;  // 箭头
        public String text; // 详情表述
    }

    /**
     * 文字展示数据结构, 包括颜色信息和图标地址
     */
    public static class DisplayText extends BaseRsp {
        /**
         * text starts as an empty string rather than null when the key is missing.
         */
        @JSONField(name = "text")
        public String text = "";   // 点位的文字描述
        @JSONField(name = "color")
        public String color; // 点位的文字颜色
        public String image;
    }

    /**
     * 主图标状态信息
     */
    public static class Icon extends BaseRsp {

        @JSONField(name = "selected")
        @NonNull
        public String selected = "";  //选中时主图标

        @JSONField(name = "selected_width")
        public String selectedWidth;  //主图标选中宽度

        @JSONField(name = "selected_height")
        public String selectedHeight; //主图标选中高度

        /**
         * Starts empty; hasExtIcon treats an empty unselected image as having no extended icon.
         */
        @JSONField(name = "unselected")
        @NonNull
        public String unselected = "";  //未选中时主图标

        @JSONField(name = "unselected_width")
        public String unselectedWidth;  //主图标未选中宽度

        @JSONField(name = "unselected_height")
        public String unselectedHeight; //主图标未选中高度

        @JSONField(name = "type")
        public String type; //主图标类型
    }

    /**
     * 扩展图标数据结构
     */
    public static class ExtIcon extends BaseRsp {
        /**
         * Checked by hasExtIcon; a null battery means no extended icon.
         */
        public Icon battery;
    }
}
