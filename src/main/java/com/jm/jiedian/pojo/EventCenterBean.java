/*
 * Event center response: a page title, activity cards with cover, action, scheme, label and status
 * tag, and metro entries. Metro entries also carry a latest start time and a red-point status,
 * mapped from snake_case keys onto camelCase fields.
 */
package com.jm.jiedian.pojo;

import com.alibaba.fastjson.annotation.JSONField;
import com.selrelor.baselib.entity.BaseRsp;

import java.util.List;

public class EventCenterBean extends BaseRsp {

    public String page_title;
    public List<ActivityBean> activity_list;
    public List<MetroBean> metro_list;

    public static class ActivityBean {
        public String cover;
        public String action;
        public String scheme;
        public String label;
        public String status_tag;
    }

    public static class MetroBean {
        public String title;
        public String action;
        public String icon;
        public String scheme;
        public String label;
        @JSONField(name = "latest_start_time")
        public String latestStartTime;
        @JSONField(name = "red_point_status")
        public String redPointStatus;

    }
}
