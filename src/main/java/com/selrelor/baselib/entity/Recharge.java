package com.selrelor.baselib.entity;

/**
 * A recharge amount offered by the server config (recharge); greenDAO table RECHARGE.
 */
public class Recharge {

    private long id;
    private String tips;
    private String money;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
