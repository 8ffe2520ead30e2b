/*
 * Actions the scan presenter asks of its screen: resume scanning, open the next page.
 */
package com.jm.jiedian.activities.zxing;

import com.selrelor.baselib.mvp.MvpView;

public interface ScanView extends MvpView {
    void resetScan();
    void jumpToPage();
}
