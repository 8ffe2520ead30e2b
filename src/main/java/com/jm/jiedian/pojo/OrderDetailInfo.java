/*
 * Order detail response: header fields, action links, an optional dialog, questionnaire and bottom
 * bar texts, and a list of typed sections. transToArray flattens those sections into one mixed
 * list of titles, rows and option entries. isDataEmpty tells whether any sections exist. Call
 * isDataEmpty first, because transToArray iterates list without a null check.
 */
package com.jm.jiedian.pojo;

import android.support.annotation.NonNull;

import com.selrelor.baselib.entity.BaseRsp;
import com.selrelor.baselib.entity.DialogBean;
import com.selrelor.baselib.tools.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailInfo extends BaseRsp {

    public ArrayList<Actions> actions;
    public String order_num;
    public String order_id;
    public String status_color;
    public String status_text;
    public String next_refresh_interval;
    public DialogBean dialog;
    public String questionnaire;//是否投票 0没投 1投过 是
    public String questionnaire_behavior;//是否投票行为
    public String btn_battery_questionnaire;//按钮文案 带电池加评价

    public String bottombar_text;//底部文案
    public String bottombar_button_text;//按钮文案
    public String bottombar_status;
    public String bottombar_button_color;
    public String bottombar_button_url;

    public List<ListBean> list;


    @NonNull
    public List<Object> transToArray(){
        // Builds a new list on each call; its elements are String titles, SubListBean rows or
        // whole ListBean options, so consumers must branch on runtime type.
        List<Object> listData = new ArrayList<>();
        for (ListBean listBean: list
                ) {
            // order and rule sections become a title followed by their rows; any type other than
            // these and option is dropped.
            if("order".equals(listBean.type) || "rule".equals(listBean.type) ){
                String title = listBean.title;
                List<ListBean.SubListBean> subListBean = listBean.list;
                // A section with a blank title or no rows is skipped whole, so a title never
                // appears without rows. Example: [order "A" with rows r1, r2; option o; rule with
                // a blank title] gives ["A", r1, r2, o].
                if(StringUtils.isBlank(title) || subListBean == null || subListBean.isEmpty()){
                    continue;
                }
                listData.add(title);
                for (ListBean.SubListBean bean: subListBean
                     ) {
                    listData.add(bean);
                }

            }else if("option".equals(listBean.type)){
                listData.add(listBean);
            }
        }
        return listData;
    }

    public boolean isDataEmpty(){
        return list == null || list.isEmpty();
    }
    public static class Actions {
        public String scheme;
        public String label;
        public int localType = 1;//本地固定值 用来判断是否合同页或者证明页
    }
    public static class ListBean {

        public String type;
        public String scheme;
        public String text;
        public List<SubListBean> list;
        public String title;
        public DialogBean dialog;
        public static class SubListBean {

            public String title;
            public String text;
        }
    }
}
