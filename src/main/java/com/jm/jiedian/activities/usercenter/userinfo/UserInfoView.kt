/*
 * UI callbacks that UserInfoPresenter calls with user-centre data and ad responses.
 */
package com.jm.jiedian.activities.usercenter.userinfo

import com.jm.jiedian.pojo.AdNewBean
import com.jm.jiedian.pojo.UserCenterBean
import com.selrelor.baselib.mvp.MvpView

interface UserInfoView : MvpView {
    /**
     * 展示用户信息
     */
    fun showUserInfo(userInfo: UserCenterBean?)

    fun showAd(ad: AdNewBean?)
}
