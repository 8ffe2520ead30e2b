package com.jm.jiedian.activities.home.navigation;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.selrelor.baselib.tools.DeviceUtils;
import com.selrelor.baselib.tools.SingleContainer;

public abstract class NavigationApp {
    /**
     * Subclasses insert these strings into their launch URIs unchanged.
     */
    protected String lat;
    protected String lng;

    public NavigationApp(String lat, String lng) {
        this.lat = lat;
        this.lng = lng;
    }

    /**
     * 应用是否安装
     */
    protected boolean isPackageInstalled(String packagename) {
        // A null or empty name counts as not installed, and no query is made.
        if (TextUtils.isEmpty(packagename)) {
            return false;
        }

        // Another app's data directory is not visible on newer Android, so the package manager is
        // asked.
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not present, which
            // becomes false.
            SingleContainer.getApplicationContext().getPackageManager().getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 应用是否安装
     */
    public boolean isInstalled() {
        return isPackageInstalled(this.getPackageName());
    }

    /**
     * 当未安装的时候，打开应用商店的App页面
     */
    public void openAppStore(@NonNull Context context) {
        if (DeviceUtils.isSamsung) {
            openSamsungStore(context, this.getPackageName());
        } else {
            openMarket(context, this.getPackageName());
        }
    }

    public abstract boolean navigate();

    @NonNull
    public abstract String getName();

    @NonNull
    public abstract String getPackageName();

    static void openMarket(@NonNull Context context, String packageName) {
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException anfe) {
            anfe.printStackTrace();
        }
    }

    /**
     * 使用三星商店打开应用
     */
    static void openSamsungStore(@NonNull Context context, String packageName) {
        Uri uri = Uri.parse("http://www.samsungapps.com/appquery/appDetail.as?appId=" + packageName);
        Intent intent = new Intent();
        // The explicit class targets the Samsung store's main screen. If that activity does not
        // exist, the ActivityNotFoundException is printed.
        intent.setClassName("com.sec.android.app.samsungapps", "com.sec.android.app.samsungapps.Main");
        intent.setData(uri);

        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            anfe.printStackTrace();
        }
    }
}
