package com.jm.jiedian.pojo;

import com.selrelor.baselib.entity.BaseRsp;

import java.util.List;

/**
 * Reply for the account page. Each row in list is a UserItemBean chosen by its type.
 */
public class UserDetailBean extends BaseRsp{

    public String avatar;
    public String nick_name;
    public String page_title;

    /**
     * type : shipping_address
     * left_text : 收货地址
     * right_text : 5个地址
     * show_arrow : 1
     * url : https://m.jd.com/address
     */

    public List<UserItemBean> list;

    /**
     * vip_icon :
     * vip_center_url : http://baidu.com
     * avatar : http://images...
     * nick_name : 我的昵称
     * page_title : 帐号安全
     * list : [{"type":"mobile","left_text":"手机号码","show_arrow":0},{"type":"avatar","left_text":"头像","right_text":null,"show_arrow":1},{"type":"nick_name","left_text":"昵称","show_arrow":1}]
     */

    public String vip_icon;
    /**
     * Not part of the list rows. It is null when absent.
     */
    public String vip_center_url;

    /**
     * True when there are no rows, whether list is null or empty, so callers need only this one
     * check.
     */
    public boolean isItemEmpty(){
        return list == null || list.isEmpty() ;
    }
}
