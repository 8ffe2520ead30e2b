/*
 * Response body with one authorization string, read by the Alipay login flow after its auth-string
 * request.
 */
package com.selrelor.baselib.login;

import com.selrelor.baselib.entity.BaseRsp;

public class AuthInfo extends BaseRsp {

    String auth_str;

    public String getAuth_str() {
        return auth_str;
    }

    public void setAuth_str(String auth_str) {
        this.auth_str = auth_str;
    }

}
