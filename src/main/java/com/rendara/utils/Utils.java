/*
 * Static helpers whose only shared state is a SecureRandom: storage paths, a fixed-zone timestamp,
 * package and archive lookups, a public-IP query through OKHttpUtils, connectivity and JSON
 * checks, Handler messages and recursive delete. Most wrap their platform call in try/catch and
 * return a neutral value (0, null, false or empty strings) instead of throwing.
 */
package com.rendara.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** Shared helpers of the SDK (and, through EXUtils, of the app). */
public class Utils {
    private static final String ALNUM = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    /**
     * One shared generator for genNonceStr; each character is picked uniformly from the 62 entries
     * of ALNUM.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    /** The app's external files dir (files dir when there is none), created if missing. */
    public static String getRootPath(Context context) {
        File dir = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable, so internal storage
        // is the fallback.
        if (dir == null) {
            dir = context.getFilesDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /** Now as "yyyy-MM-dd HH:mm:ss" in GMT+8. */
    public static String genGMT8_FullTime() {
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        // The zone is fixed and does not follow the device; a moment at 16:00 UTC formats with
        // hour 00 of the next day.
        fmt.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        return fmt.format(new Date());
    }

    /** versionCode of an installed package, 0 when unknown. */
    public static int getVerCode(Context context, String pkg) {
        try {
            // A package that is not installed throws NameNotFoundException, which the catch turns
            // into 0.
            return context.getPackageManager().getPackageInfo(pkg, 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    /** 16 random letters and digits. */
    public static String genNonceStr() {
        StringBuilder sb = new StringBuilder(16);
        for (int i = 0; i < 16; i++) {
            sb.append(ALNUM.charAt(RANDOM.nextInt(ALNUM.length())));
        }
        return sb.toString();
    }

    public static PackageInfo getDiskApkPackageInfo(Context context, String path) {
        try {
            // Parses the archive at path without installing it; an unreadable file gives null.
            return context.getPackageManager().getPackageArchiveInfo(path, 0);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * {address, ip} from the public-IP service named by the system property rendara.pubip.url,
     * which answers {"ip":..,"address":..}; {"", ""} when unset or on failure.
     */
    public static String[] getPubIPInfo() {
        String[] info = {"", ""};
        String url = System.getProperty("rendara.pubip.url");
        if (TextUtils.isEmpty(url)) {
            return info;
        }
        try {
            String val = OKHttpUtils.getIns().getUrlStr(url);
            // A body that is not a JSON object throws into the catch, and both fields stay empty.
            JsonObject obj = JsonParser.parseString(val).getAsJsonObject();
            info[0] = str(obj.get("address"));
            info[1] = str(obj.get("ip"));
        } catch (Exception e) {
            MLog.e("Utils", "getPubIPInfo failed: " + e.getMessage());
        }
        return info;
    }

    private static String str(JsonElement e) {
        // Missing keys, JSON null, objects and arrays all become "" instead of making getAsString
        // throw.
        return e == null || !e.isJsonPrimitive() ? "" : e.getAsString();
    }

    public static boolean isNetAvailable(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // With no active network getActiveNetworkInfo is null, which counts as offline.
            NetworkInfo ni = cm == null ? null : cm.getActiveNetworkInfo();
            return ni != null && ni.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    /** True when str is not a JSON object or array. */
    public static boolean jsonIsErr(String str) {
        try {
            JsonElement e = JsonParser.parseString(str);
            // A bare primitive such as 42 parses but still counts as an error; unparsable text
            // lands in the catch.
            return !(e.isJsonObject() || e.isJsonArray());
        } catch (Exception e) {
            return true;
        }
    }

    public static void sendMsg(Handler handler, int what) {
        if (handler != null) {
            handler.sendEmptyMessage(what);
        }
    }

    public static void sendMsg(Handler handler, Object obj, int what) {
        if (handler != null) {
            // obtainMessage takes a pooled Message with what and obj set, and sendToTarget posts
            // it to this handler.
            handler.obtainMessage(what, obj).sendToTarget();
        }
    }

    /** Deletes a file, or a directory with its contents. */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        // listFiles returns null on an I/O error; then only this directory's own delete is tried,
        // and it fails if the directory still has contents.
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        // The children's results are ignored; the return value reports only this top-level delete.
        return file.delete();
    }
}
