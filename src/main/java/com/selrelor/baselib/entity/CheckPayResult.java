/*
 * Result of a payment status check: a status string plus an optional dialog to show the user.
 */
package com.selrelor.baselib.entity;

import java.io.Serializable;

public class CheckPayResult extends BaseRsp implements Serializable {

    public DialogBean dialog;

    public String status;


}
