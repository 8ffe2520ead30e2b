/*
 * Callbacks the presenter uses to render a fetched profile and set the screen's skip-next-refresh
 * flag.
 */
package com.jm.jiedian.activities.usercenter.userinfo;

import com.jm.jiedian.pojo.UserDetailBean;
import com.selrelor.baselib.mvp.MvpView;

public interface UserInfoView2 extends MvpView {
    void renderUserDetail(UserDetailBean userDetailBean);

    void setSkipNextRefresh(boolean skip);
}
