/*
 * Receives the presenter's display list, with heading rows mixed with Wi-Fi rows.
 */
package com.jm.jiedian.activities.wifi;

import com.jm.jiedian.pojo.WiFiItemInfo;
import com.selrelor.baselib.mvp.MvpView;

import java.util.List;

public interface WifiListView extends MvpView {

    void showWifiItems(List<WiFiItemInfo> wifiList);
}
