/*
 * Resolves host names for OkHttp by asking DnsResolver first and falling back to the system
 * resolver when it returns a blank result. One lazily created instance is shared through a holder
 * class.
 */
package com.selrelor.baselib.network;

import okhttp3.Dns;

import com.selrelor.baselib.log.Logger;
import com.selrelor.baselib.tools.StringUtils;
import com.selrelor.baselib.tools.DnsResolver;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

public class OKHttpDns implements Dns {

    private static class HttpDnsHolder{
        static OKHttpDns instance = new OKHttpDns();
    }

    public static OKHttpDns getInstance() {
        return HttpDnsHolder.instance;
    }

    private OKHttpDns() {
    }

    @Override
    public List<InetAddress> lookup(String s) throws UnknownHostException {
        String ip = DnsResolver.resolveHost(s);

        Logger.log("ip =" + ip);
        List<InetAddress> addressList = null;
        if (!StringUtils.isBlank(ip)) {
            //有解析结果，返回解析结果
            InetAddress[] addrs = InetAddress.getAllByName(ip);
            addressList = Arrays.asList(addrs);
            return addressList;
        } else {
            //无解析结果返回本地dns解析结果
            return Dns.SYSTEM.lookup(s);
        }

    }
}
