package com.rendara.utils;

import android.content.Context;
import android.text.TextUtils;

import com.rendara.R;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/*
 * The SDK's hosts from the inner host: api "<base>/api" (a cached working api host, if saved, goes
 * first), data "<base>", vod "<base>/vod"; base is "https://" + innerHost unless it has a scheme
 * (no inner host: localhost).
 */
public class HostUtil {
    private static volatile HostUtil ins;
    private final List<String> apiHosts = new ArrayList<>();
    private int curApi;
    private String cachedApiHost;
    private String dataHost = "";
    private String vodHost = "";

    public static HostUtil Ins() {
        if (ins == null) {
            synchronized (HostUtil.class) {
                if (ins == null) {
                    ins = new HostUtil();
                }
            }
        }
        return ins;
    }

    public synchronized void init(Context context, String innerHost) {
        String base = TextUtils.isEmpty(innerHost) ? "localhost" : innerHost.trim();
        if (!base.contains("://")) {
            base = "https://" + base;
        }
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        String api = base + "/api";
        apiHosts.clear();
        curApi = 0;
        cachedApiHost = AppAdapter.getInstance().getStr(context.getString(R.string.cache_spec_api_hosts));
        if (!TextUtils.isEmpty(cachedApiHost) && !cachedApiHost.equals(api)) {
            apiHosts.add(cachedApiHost);
        }
        apiHosts.add(api);
        dataHost = base;
        vodHost = base + "/vod";
    }

    public synchronized String getCurApiHost() {
        return apiHosts.isEmpty() ? "" : apiHosts.get(curApi);
    }

    public synchronized String getCurDataHost() {
        return dataHost;
    }

    public synchronized String getCurVodHost() {
        return vodHost;
    }

    public synchronized int getApiHostNum() {
        return apiHosts.size();
    }

    public synchronized void switchNextApiHost() {
        if (!apiHosts.isEmpty()) {
            curApi = (curApi + 1) % apiHosts.size();
        }
    }

    /** True when the current api host is not the cached one, i.e. it should be cached once it works. */
    public synchronized boolean getApiHostsNoDataApi() {
        return !getCurApiHost().equals(cachedApiHost);
    }

    /** Records host as the working (cached) host of the current api slot. */
    public synchronized void setHostForCurApi(String host) {
        if (TextUtils.isEmpty(host) || apiHosts.isEmpty()) {
            return;
        }
        apiHosts.set(curApi, host);
        cachedApiHost = host;
    }

    /** Points the data host at the scheme and authority of the given api host. */
    public synchronized void syncApiAndDataHost(String host) {
        try {
            URI uri = URI.create(host);
            if (uri.getScheme() != null && uri.getRawAuthority() != null) {
                dataHost = uri.getScheme() + "://" + uri.getRawAuthority();
            }
        } catch (Exception e) {
            MLog.e("HostUtil", "bad api host: " + host);
        }
    }

    public synchronized void release() {
        apiHosts.clear();
        curApi = 0;
        cachedApiHost = null;
        dataHost = "";
        vodHost = "";
    }
}
