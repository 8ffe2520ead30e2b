/*
 * Check-order result response: a list of description lines, an image URL and a button that reuses
 * DialogBean's button type.
 */
package com.jm.jiedian.pojo;

import com.selrelor.baselib.entity.BaseRsp;
import com.selrelor.baselib.entity.DialogBean;

import java.util.ArrayList;

public class CheckOrderResult extends BaseRsp{
    public ArrayList<String> description;
    public String image_url;
    public DialogBean.ButtonBean button;
}
