/*
 * Reads connectivity through the ConnectivityManager of SingleContainer's application context. It
 * reports the active network's type as an int or as a label, and whether any network is connected.
 * isNetworkAvailable scans all networks, while the other two methods look only at the active one.
 */
package com.selrelor.baselib.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;

public class NetworkUtils {

    /**
     * 返回当前网络类型，无可用网络时返回 -1
     */
    public static int getNetworkType() {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                SingleContainer.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = null == connectivityManager ? null : connectivityManager.getActiveNetworkInfo();
        // The result is one of ConnectivityManager's TYPE_ constants, such as TYPE_WIFI; -1 means
        // there is no active network or no manager.
        return networkInfo == null ? -1 : networkInfo.getType();
    }

    /**
     * 检测网络是否可用
     */
    public static boolean isNetworkAvailable() {
        Context context = SingleContainer.getApplicationContext();
        // Without a context the answer is false rather than an exception.
        if (null == context) {
            return false;
        }
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null != connectivity) {
            // API 21 and above enumerate Network objects, while older releases use
            // getAllNetworkInfo. In both cases the first connected entry returns true.
            if (Build.VERSION.SDK_INT >= 21) {
                Network[] networks = connectivity.getAllNetworks();
                if (null == networks){
                    return false;
                }
                for (Network net : networks) {
                    NetworkInfo networkInfo = connectivity.getNetworkInfo(net);
                    if (null != networkInfo && networkInfo.isConnected()) {
                        return true;
                    }
                }
            } else {
                NetworkInfo[] netInfoMulti = connectivity.getAllNetworkInfo();
                if (null == netInfoMulti) {
                    return false;
                }
                for (NetworkInfo net : netInfoMulti) {
                    if (null != net && net.isConnected()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static String getNetworkTypeName() {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                SingleContainer.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return "disconnect";
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (null == networkInfo ) {
            return "disconnect";
        }
        // An active network that is not yet connected, for example one still connecting, reports
        // "disconnect".
        if (networkInfo.isConnected()) {
            String _strNetworkType = "unknown";
            String _strTypeName = networkInfo.getTypeName();
            // Type names other than WIFI and MOBILE, compared ignoring case, give "unknown";
            // "ETHERNET", for example, ends up there.
            if ("WIFI".equalsIgnoreCase(_strTypeName)) {
                _strNetworkType = "wifi";
            } else if ("MOBILE".equalsIgnoreCase(_strTypeName)) {
                _strNetworkType = "mobile";
            }
            return _strNetworkType;
        }
        return "disconnect";
    }
}
