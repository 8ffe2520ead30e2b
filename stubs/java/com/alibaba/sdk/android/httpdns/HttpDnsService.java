// Stand-in for the HTTPDNS client (com.alibaba.sdk.android.httpdns.HttpDnsService), which is not
// served and whose DNS service is not reached from here: it resolves with the system resolver.
package com.alibaba.sdk.android.httpdns;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class HttpDnsService {

    /**
     * The host's first IPv4 address, or null when it does not resolve. The lookup is done at once
     * rather than served from a cache filled in the background.
     */
    public String getIpByHostAsync(String host) {
        try {
            for (InetAddress address : InetAddress.getAllByName(host)) {
                if (address instanceof Inet4Address) {
                    return address.getHostAddress();
                }
            }
        } catch (UnknownHostException e) {
            // Unresolved: null, as the service answers for a host it has no address for.
        }
        return null;
    }
}
