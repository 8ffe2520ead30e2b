/*
 * String keys for the single sign-on providers, each value equal to its constant's name, kept in
 * source only.
 */
package com.selrelor.baselib.login.type;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface SsoLoginType {
    String WEIBO="WEIBO";
    String QQ="QQ";
    String ALIPAY="ALIPAY";
    String WEIXIN="WEIXIN";
}
