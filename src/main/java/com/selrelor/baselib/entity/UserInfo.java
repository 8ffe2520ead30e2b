/*
 * User profile data made of identity fields, an avatar, a member-center entry, and menu items that
 * each may carry a red point marker.
 */
package com.selrelor.baselib.entity;

import java.util.List;

public class UserInfo extends BaseRsp {

    public String mobile;
    public String uid;
    public String nick_name;
    public String detail_scheme;
    public String avatar;
    public MemberCenterBean member_center;
    public List<MenuListBean> menu_list;

    /**
     * True when the menu list is null or has no items, so callers need not null-check it first.
     */
    public boolean isMenuEmpty() {
        return menu_list == null ||menu_list.isEmpty();
    }

    public static class MemberCenterBean {
        public String type;
        //会员icon
        public String icon;
        public String url;
    }

    public static class MenuListBean {
        public String icon;
        public String title;
        public String ext_title;
        public String scheme;
        public RedPoint red_point;
    }

    public static class RedPoint{
        public String type;
        public String is_show;
    }
}
