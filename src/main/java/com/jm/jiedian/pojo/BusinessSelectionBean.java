/*
 * Filter options response for points, parsed by fastjson. Categories arrive as a list of strings
 * alongside maps from string keys to category properties and to tips, plus bottom buttons,
 * selectable groups and a prompt. The selected flags on categories and items start as true and
 * false respectively.
 */
package com.jm.jiedian.pojo;

import com.alibaba.fastjson.annotation.JSONField;
import com.selrelor.baselib.entity.BaseRsp;

import java.util.List;
import java.util.Map;

/**
 * 获取筛选条件列表
 */
public class BusinessSelectionBean extends BaseRsp {

    /**
     * 基础筛选
     */
    @JSONField(name = "categories")
    public List<String> categories;
    /**
     * Map keys are plain strings; nothing here ties them to the categories list.
     */
    @JSONField(name = "categories_property")
    public Map<String, CategoryBean> categoriesProperty;
    @JSONField(name = "tips")
    public Map<String, TipBean> tips;
    @JSONField(name = "buttons")
    public List<ButtonBean> buttons;
    @JSONField(name = "selection")
    public List<SelectionBean> selection;

    @JSONField(name = "prompt")
    public String prompt;

    /**
     * 分类信息
     */
    public static class CategoryBean extends BaseRsp {
        /**
         * Defaults to true, so every category starts selected unless the response sets it.
         */
        public boolean selected = true;
        @JSONField(name = "key")
        public String key;
        @JSONField(name = "title")
        public String title;
        /**
         * isAll is an int flag, 0 when absent.
         */
        @JSONField(name = "is_all")
        public int isAll;
        @JSONField(name = "icon")
        public String icon;

    }

    /**
     * 分类 KEY 对应的详细说明
     */
    public static class TipBean extends BaseRsp {
        @JSONField(name = "title")
        public String title;
        @JSONField(name = "description")
        public String description;
    }

    /**
     * 底部按钮样式
     */
    public static class ButtonBean extends BaseRsp {
        @JSONField(name = "action_type")
        public String actionType;
        @JSONField(name = "text")
        public String text;
    }

    /**
     * 可选信息
     */
    public static class SelectionBean extends BaseRsp {
        @JSONField(name = "title")
        public String title;
        @JSONField(name = "key")
        public String key;
        @JSONField(name = "items")
        public List<ItemBean> items;
    }

    /**
     * 可选信息实体类
     */
    public static class ItemBean extends BaseRsp {
        /**
         * Defaults to false, so items start unselected, the opposite of CategoryBean.
         */
        public boolean selected = false;
        @JSONField(name = "key")
        public String key;
        @JSONField(name = "val")
        public String val;
    }
}
