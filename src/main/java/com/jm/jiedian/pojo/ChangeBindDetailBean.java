/*
 * Response model for a change-binding detail page: page title, bottom text, a mobile string and
 * one nested button.
 */
package com.jm.jiedian.pojo;

import com.selrelor.baselib.entity.BaseRsp;

public class ChangeBindDetailBean extends BaseRsp{

    public String page_title;
    public String bottom_text;
    public ButtonBean button;
    public String mobile;

    public static class ButtonBean {
        public String text;
        public String action;
    }
}
