/*
 * Starts Google Maps driving navigation to the stored coordinate with a google.navigation URI, in
 * a VIEW intent tied to the Maps package. It reports false if the launch throws.
 */
package com.jm.jiedian.activities.home.navigation;

import android.content.Intent;
import android.support.annotation.NonNull;

import com.jm.jiedian.App;
import com.jm.jiedian.R;

/**
 * 谷歌地图导航
 */
public class GoogleNavigation extends NavigationApp {

	public GoogleNavigation(String lat, String lng) {
		super(lat, lng);
	}



	/**
	 * 按经纬度启动谷歌地图导航
	 *
	 * @return true->启动成功; false->启动失败
	 */
	@Override
	public boolean navigate() {
		try {
			StringBuffer sb = new StringBuffer();
			sb.append("google.navigation:q=");
			// The query is the raw "lat,lng" pair, for example q=31.2,121.5.
			sb.append(lat).append(",").append(lng);
			sb.append("&mode=d");    // 导航类型(驾驶)
			Intent intent = new Intent("android.intent.action.VIEW", android.net.Uri.parse(sb.toString()));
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
		return App.sContenxt.getString(R.string.nav_google);
	}

	@NonNull
	@Override
	public String getPackageName() {
		return "com.google.android.apps.maps";
	}

}
