/*
 * Help entry made of a display text and a url; BorrowBattery carries one in its help field.
 */
package com.selrelor.baselib.entity;

import java.io.Serializable;

public class ExceptionHelp implements Serializable {


    public String text;
    //scheme地址
    public String url;
}
