/*
 * Plain pay button holder with short and long text and an action type; it does not extend BaseRsp.
 */
package com.jm.jiedian.pojo;

public class PayButton {
    public String text;
    public String long_text ;
    public String action_type;

}
