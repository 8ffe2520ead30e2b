/*
 * Title, description and picture for an error page; InitConfig holds one for borrowing and one for
 * returning.
 */
package com.selrelor.baselib.entity;

import java.io.Serializable;

public class ErrorPageInit implements Serializable {


    public String page_title;
    public String error_title;
    public String pic;
    public String error_desc;
}
