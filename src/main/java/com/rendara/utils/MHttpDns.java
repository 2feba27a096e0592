/*
 * Resolves host names for an OkHttp client through Dns.SYSTEM until release() sets a flag; after
 * that every lookup fails with UnknownHostException without reaching the network.
 */
package com.rendara.utils;

import android.content.Context;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import okhttp3.Dns;

/** The client's resolver: the system's (host overrides come from the JVM's jdk.net.hosts.file); none after release. */
public class MHttpDns implements Dns {
    private Context context;
    /**
     * Volatile, so a release() on one thread stops lookups that run on the client's threads.
     */
    private volatile boolean released;

    public MHttpDns(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        if (released) {
            throw new UnknownHostException("resolver released: " + hostname);
        }
        return Dns.SYSTEM.lookup(hostname);
    }

    public void release() {
        released = true;
        context = null;
    }
}
