/*
 * Starts AMap navigation to the stored coordinate through its androidamap URI scheme, in a VIEW
 * intent limited to its package. It returns false when the launch throws, and gives its name and
 * package to the chooser.
 */
package com.jm.jiedian.activities.home.navigation;

import android.content.Intent;
import android.support.annotation.NonNull;

import com.jm.jiedian.App;
import com.jm.jiedian.R;

/**
 * 高德地图导航
 */
public class GaodeNavigation extends NavigationApp {

	public GaodeNavigation(String lat, String lng) {
		super(lat, lng);
	}


	/**
	 * 按经纬度启动高德地图导航
	 *
	 * @return true->启动成功; false->启动失败
	 */
	@Override
	public boolean navigate() {
		try {

			StringBuffer sb = new StringBuffer();
			sb.append("androidamap://navi?sourceApplication=").append("yitu8_driver");
			sb.append("&lat=").append(lat);
			sb.append("&lon=").append(lng);
			sb.append("&dev=").append(0);
			sb.append("&style=").append(0);

			Intent intent = new Intent("android.intent.action.VIEW", android.net.Uri.parse(sb.toString()));
			intent.addCategory("android.intent.category.DEFAULT");
			// Restricting the intent to this package makes the launch fail when the app is absent,
			// which leads to a false result.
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
		return App.sContenxt.getString(R.string.nav_gaode);
	}

	@NonNull
	@Override
	public String getPackageName() {
		return "com.autonavi.minimap";
	}

}
