/*
 * Integer codes for the kinds of content a share can carry; the annotation exists in source only.
 */
package com.selrelor.baselib.login.type;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ShareContentType {
    int TEXT=1;
    int PIC=2;
    int WEBPAGE=3;
    int MUSIC=4;
}
