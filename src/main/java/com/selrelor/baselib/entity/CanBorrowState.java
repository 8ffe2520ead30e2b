/*
 * Result of a can-borrow check: can_borrow is 1 when borrowing is allowed and 0 on failure, with
 * an optional dialog and a type string.
 */
package com.selrelor.baselib.entity;

public class CanBorrowState extends BaseRsp {

    //1 可以借用 0 失败
    public int can_borrow;


    public DialogBean dialog;

    public String type;

}
