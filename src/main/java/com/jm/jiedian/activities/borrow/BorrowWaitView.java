/*
 * Callbacks the borrow wait presenter uses to set title, subtitle, help link and final progress.
 */
package com.jm.jiedian.activities.borrow;

import com.selrelor.baselib.mvp.MvpView;

public interface BorrowWaitView extends MvpView {
    void showException(String title, String url);

    void getFaultDesc();

    void showTitle(String content);

    void showSubtitle(String content);
}
