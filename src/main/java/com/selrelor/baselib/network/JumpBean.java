/*
 * Pairs a jump target url with a Serializable body; clone returns a shallow copy that shares the
 * same body object.
 */
package com.selrelor.baselib.network;

import java.io.Serializable;

public class JumpBean {

    public String url;
    public Serializable body;

    public JumpBean(){

    }

    public JumpBean(String url, Serializable body){
        this.url = url;
        this.body = body;
    }

    @Override
    public JumpBean clone(){
        JumpBean jumpBean = new JumpBean();
        jumpBean.body = this.body;
        jumpBean.url = this.url;
        return jumpBean;
    }
}
