/*
 * Resolves a host name to an IP string through one of two HTTP DNS SDKs, chosen by the static
 * resolverMode. Both SDK paths first call isDnsDisabled, which combines a stored preference, the
 * JVM proxy properties and DataManager's flag, and they return an empty string when DNS is off.
 * SDK exceptions are printed, and whatever result was collected before the exception is returned.
 */
package com.selrelor.baselib.tools;

import com.selrelor.baselib.DataManager;

/**
 * DNS 解析工具类
 *
 */
public final class DnsResolver {

    private static com.alibaba.sdk.android.httpdns.HttpDnsService aliyunDns; // 阿里云的dns服务
    private static com.tencent.msdk.dns.MSDKDnsResolver tencentDns; // 腾讯的dns服务

    /**
     * Compared with equals, so any value other than "1" or "2", including null, makes resolveHost
     * return an empty string.
     */
    private static String resolverMode = "0";  // 切换选择 0不使用  1腾讯  2阿里

    private static int timeoutMs     = 1000;
    private static String accountId = "YOUR_DNS_ID";

    /**
     * 设置dns的服务商
     *
     * @param um
     */
    public static void setResolverMode(String um) {
        resolverMode = um;
    }

    /**
     * 解析host
     *
     * @param host
     * @return
     */
    public static String resolveHost(String host) {
        if ("1".equals(resolverMode)) {
            return resolveWithTencent(host);
        } else if ("2".equals(resolverMode)) {
            return resolveWithAliyun(host);
        } else {
            return "";
        }

    }

    //检测dns是否关闭
    private static boolean isDnsDisabled() {
        // The preference defaults to true when unset, so DNS stays on unless the stored value is
        // false. A configured proxy or DataManager's closed flag also turns it off.
        boolean isDisabled = !(boolean) SharedPreferencesHelper.getInstance().get("settings","dns_enable",true) || isProxySet();

        return isDisabled || DataManager.getInstance().isDnsClosed();
    }


    /**
     * 判断代理网络是否打开
     *
     * @return
     */
    public static boolean isProxySet() {
        String proxyHost = System.getProperty("http.proxyHost");
        String portStr = System.getProperty("http.proxyPort");
        int proxyPort;
        if (portStr == null) {
            proxyPort = -1;
        } else {
            // A port property that is not a number makes parseInt throw NumberFormatException out
            // of this method and out of the resolve path that called it.
            proxyPort = Integer.parseInt(portStr);
        }
        return (proxyHost != null && proxyPort != -1);
    }

    /**
     * 腾讯dns服务进行host解析
     *
     * @param host
     * @return String
     */
    private static String resolveWithTencent(String host) {
        //如果检测到网络代理或者Dns开关关闭直接返回空字符串
        if (isDnsDisabled()) {
            return "";
        }
        String ipsStr = "";
        try {
            ipsStr = com.tencent.msdk.dns.MSDKDnsResolver.getInstance().getAddrByName(host);
            if (!StringUtils.isBlank(ipsStr) && ipsStr.contains(";")) {
                ipsStr = ipsStr.split(";")[0];
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return ipsStr;
    }

    /**
     * 阿里dns服务进行host解析
     *
     * @param host
     * @return String
     */
    private static String resolveWithAliyun(String host) {
        //如果检测到网络代理或者Dns开关关闭直接返回空字符串
        if (isDnsDisabled()) {
            return "";
        }
        String ipsStr = "";
        try {
            ipsStr = aliyunDns.getIpByHostAsync(host);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return ipsStr;
    }

}
