/*
 * String keys for share targets. Unlike the login types, the values are tags that differ from the
 * constant names, for example WEIXIN_FRIEND_ZONE maps to wechatTimeline.
 */
package com.selrelor.baselib.login.type;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface SsoShareType {
    String QQ_FRIEND="qqFriend";
    String WEIXIN_FRIEND_ZONE="wechatTimeline";
    String QQ_ZONE="qzone";
    String WEIXIN_FRIEND="wechatSession";
    String WEIBO_TIME_LINE="sinaWeibo";
    String COPY_LINK="copy_link";

}
