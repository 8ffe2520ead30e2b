package com.jm.jiedian.activities.borrow;

import com.jm.jiedian.pojo.BorrowResult;
import com.jm.jiedian.pojo.DeviceInfo;
import com.selrelor.baselib.mvp.MvpView;

import java.util.ArrayList;

/**
 * View for ChooseTypePresenter: the station's battery types, its rules and the help text.
 */
public interface ChooseTypeView extends MvpView {

    void showInterfaceInfo(DeviceInfo.InterfaceInfo info);

    void showTopMessage(String message);

    void showRules(ArrayList<BorrowResult.Rules> rules, DeviceInfo.UserInfo userInfo);

    void showExceptionHelp(String errorTitle, String errorDesc);

    void adjustScrollViewport();
}
