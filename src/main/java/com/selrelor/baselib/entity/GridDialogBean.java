/*
 * Plain holder pairing a type string with a local image resource id and a text for one grid item;
 * unlike most entities here, it is neither a BaseRsp nor Serializable.
 */
package com.selrelor.baselib.entity;

public class GridDialogBean {

    public String type;

    public int imgRes;

    public String text;

}
