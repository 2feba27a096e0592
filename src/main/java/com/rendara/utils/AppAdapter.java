/*
 * Holds one process-wide SharedPreferences handle behind a lazily created singleton. init() opens
 * the store, the save, get and remove helpers act on it, and release() drops it so reads fall back
 * to defaults and writes are skipped again. getSysImgUrls reads a JSON array string through getStr
 * and turns it into a list of strings.
 */
package com.rendara.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.rendara.R;

import java.util.ArrayList;
import java.util.List;

/** The SDK's SharedPreferences ("rendara_sdk"); calls before init() read defaults and write nothing. */
public class AppAdapter {
    /**
     * Double-checked locking in getInstance needs this field to be volatile, so another thread
     * never sees a half-built instance.
     */
    private static volatile AppAdapter instance;
    /**
     * Null before init() and after release(); every accessor checks it before use.
     */
    private volatile SharedPreferences sp;

    public static AppAdapter getInstance() {
        if (instance == null) {
            synchronized (AppAdapter.class) {
                if (instance == null) {
                    instance = new AppAdapter();
                }
            }
        }
        return instance;
    }

    public void init(Application application) {
        sp = application.getSharedPreferences("rendara_sdk", Context.MODE_PRIVATE);
    }

    public void saveStr(String key, String val) {
        if (sp != null) sp.edit().putString(key, val).apply();
    }

    public String getStr(String key) {
        // A missing key also gives "", so callers can test the result with TextUtils.isEmpty
        // alone.
        return sp == null ? "" : sp.getString(key, "");
    }

    public void saveB(String key, boolean val) {
        if (sp != null) sp.edit().putBoolean(key, val).apply();
    }

    public boolean getB(String key) {
        return sp != null && sp.getBoolean(key, false);
    }

    public void remove(String key) {
        if (sp != null) sp.edit().remove(key).apply();
    }

    /** The image urls the last heartbeat saved (a JSON array under cache_img_urls). */
    public List<String> getSysImgUrls(Context context) {
        List<String> urls = new ArrayList<>();
        String saved = getStr(context.getString(R.string.cache_img_urls));
        if (TextUtils.isEmpty(saved)) {
            return urls;
        }
        try {
            // A value that is not an array, or an element that is not a string, throws into the
            // catch; urls added before the throw stay in the result.
            for (JsonElement e : JsonParser.parseString(saved).getAsJsonArray()) {
                urls.add(e.getAsString());
            }
        } catch (Exception e) {
            MLog.e("AppAdapter", "bad cache_img_urls: " + saved);
        }
        return urls;
    }

    public void release() {
        sp = null;
    }
}
