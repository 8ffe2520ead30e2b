package com.selrelor.baselib.login;

/**
 * 用户信息Bean
 */
public class OAuthUserInfo {

    public String userId;     	// 用户唯一标识
    public String nickName;     // 昵称
    public String headImgUrl;   // 头像地址
    public String sex;          // 用户的性别

}
