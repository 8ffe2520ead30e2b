/*
 * Report data made of an icon, a title, a tip and one button typed as DialogBean.ButtonBean.
 */
package com.selrelor.baselib.entity;

public class QuestionnaireReport extends BaseRsp {

    public String icon;
    public String win_title;
    public String tip_color;
    public String tip;
    public DialogBean.ButtonBean button;
}
