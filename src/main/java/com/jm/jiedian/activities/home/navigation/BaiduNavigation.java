/*
 * Launches Baidu Maps navigation to the stored coordinate. It builds that app's URI scheme and
 * starts a VIEW intent bound to its package. It also supplies the display name and package name
 * that NavigationChooser uses to list and match the app.
 */
package com.jm.jiedian.activities.home.navigation;

import android.content.Intent;
import android.support.annotation.NonNull;

import com.jm.jiedian.App;
import com.jm.jiedian.R;

public class BaiduNavigation extends NavigationApp {
    public BaiduNavigation(String lat, String lng) {
        super(lat, lng);
    }

    /**
     * 按经纬度启动百度地图导航
     *
     * @return true->启动成功; false->启动失败
     */
    @Override
    public boolean navigate() {
        try {
            StringBuffer sb = new StringBuffer();
            sb.append("baidumap://map/navi?location=");
            // lat and lng are appended as given, so they must already be in the GCJ-02 system
            // declared below.
            sb.append(lat).append(",").append(lng);
            sb.append("&type=TIME");    // 导航类型：最短时间
            sb.append("&coord_type=gcj02");    // 坐标类型

            Intent intent = new Intent("android.intent.action.VIEW", android.net.Uri.parse(sb.toString()));
            // Binding the intent to the package makes startActivity throw if the app is missing,
            // and the catch turns that into false.
            intent.setPackage(this.getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            App.sContenxt.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @NonNull
    @Override
    public String getName() {
        return App.sContenxt.getString(R.string.nav_baidu);
    }

    @NonNull
    @Override
    public String getPackageName() {
        return "com.baidu.BaiduMap";
    }
}
