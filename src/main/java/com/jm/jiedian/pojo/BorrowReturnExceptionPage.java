/*
 * Generic error page data: title, image, bottom text, one button, and a description whose
 * highlighted part has its own text, action and scheme.
 */
package com.jm.jiedian.pojo;

import com.selrelor.baselib.entity.BaseRsp;
import com.selrelor.baselib.entity.DialogBean;

/**
 * @desc: 比较通用的异常页数据
 */
public class BorrowReturnExceptionPage extends BaseRsp {
    public String page_title;
    public String image_url;     //图片
    public String title;
    public String bottom_text;
    public BorrowReturnDescription description;
    /**
     * The button reuses the ButtonBean nested in the shared baselib DialogBean.
     */
    public DialogBean.ButtonBean button;

    public static class BorrowReturnDescription{
        public String text;
        public BorrowReturnHighLight highlight;

    }
    public static class BorrowReturnHighLight{
        public String text;
        public String action;
        public String scheme;
    }
}
