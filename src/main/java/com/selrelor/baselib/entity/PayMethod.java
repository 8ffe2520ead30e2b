/*
 * Plain holder for one payment method: an id plus icon, title, sub_title and type strings, each
 * set and read without checks or conversion.
 */
package com.selrelor.baselib.entity;

/**
 * A payment method offered by the server config (pay_method); greenDAO table PAY_METHOD.
 */
public class PayMethod {

    /**
     * A primitive long: it defaults to 0 and can never be null, unlike the Long ids of the data
     * records.
     */
    private long id;
    private String icon;
    private String title;
    private String sub_title;
    private String type;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSub_title() {
        return sub_title;
    }

    public void setSub_title(String sub_title) {
        this.sub_title = sub_title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
