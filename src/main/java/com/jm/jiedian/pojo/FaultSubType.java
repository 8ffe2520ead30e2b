/*
 * Fault sub-type list response; each SubType has a code, text and selected and unselected icon
 * URLs mapped from snake_case keys.
 */
package com.jm.jiedian.pojo;

import com.alibaba.fastjson.annotation.JSONField;
import com.selrelor.baselib.entity.BaseRsp;

import java.util.List;

public class FaultSubType extends BaseRsp{

    @JSONField(name = "sub_types")
    public List<SubType> subTypes;

    public static class SubType {
        @JSONField(name = "code")
        public int code;
        @JSONField(name = "text")
        public String text;
        @JSONField(name = "selected_icon")
        public String selectedIcon;
        @JSONField(name = "unselected_icon")
        public String unSelectedIcon;

        /**
         * Excluded from both serialization and deserialization, so it never comes from or goes
         * into JSON and starts false on each parsed item.
         */
        @JSONField(serialize = false, deserialize = false)
        public boolean selected;

    }
}
