// Stand-in for the Tencent HTTPDNS client (com.tencent.msdk.dns.MSDKDnsResolver), which is not
// served and whose DNS service is not reached from here: it resolves with the system resolver.
package com.tencent.msdk.dns;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class MSDKDnsResolver {

    private static final MSDKDnsResolver INSTANCE = new MSDKDnsResolver();

    private MSDKDnsResolver() {
    }

    public static MSDKDnsResolver getInstance() {
        return INSTANCE;
    }

    /**
     * The host's first IPv4 and first IPv6 address as "ipv4;ipv6", only the one found when the host
     * has one kind, or "" when it does not resolve.
     */
    public String getAddrByName(String domain) {
        String ipv4 = null;
        String ipv6 = null;
        try {
            for (InetAddress address : InetAddress.getAllByName(domain)) {
                if (ipv4 == null && address instanceof Inet4Address) {
                    ipv4 = address.getHostAddress();
                } else if (ipv6 == null && address instanceof Inet6Address) {
                    ipv6 = address.getHostAddress();
                }
            }
        } catch (UnknownHostException e) {
            return "";
        }
        if (ipv4 != null && ipv6 != null) {
            return ipv4 + ";" + ipv6;
        }
        return ipv4 != null ? ipv4 : (ipv6 != null ? ipv6 : "");
    }
}
