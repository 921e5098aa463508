/*
 * An OkHttp Dns that resolves only host names listed at construction, by exact case-sensitive
 * string match, and passes those to Dns.SYSTEM.
 */
package com.pellazo.govsdk.presenter;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Dns;

public class WhiteListDns implements Dns {
    private final List<String> whiteList = new ArrayList<>();
    private final AtomicInteger index = new AtomicInteger();

    public WhiteListDns(String... whiteList) {
        int size = whiteList.length;
        for (int i = 0; i < size; i++){
            this.whiteList.add(whiteList[i]);
        }
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        // Any other host fails here before a system lookup, so no connection to it is attempted.
        if (!whiteList.contains(hostname)) {
            throw new UnknownHostException("Host " + hostname + " is not in the white list");
        }
        return Dns.SYSTEM.lookup(hostname);
    }

}
