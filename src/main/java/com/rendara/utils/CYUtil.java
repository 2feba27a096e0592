package com.rendara.utils;

import com.rendara.data.Dev;
import com.rendara.data.UsrInfo;

import okio.ByteString;

/*
 * Request signatures, lowercase hex MD5 with time = unix seconds:
 * API sign = MD5(method + time + appKey), VOD sign = MD5(time + method + appKey),
 * x-api-key = MD5(usrID + usrTOKEN + appKey).
 */
public class CYUtil {

    /** {sign, time} for an API method. */
    public static String[] genS(String method) {
        String time = String.valueOf(System.currentTimeMillis() / 1000L);
        return new String[]{md5(nz(method) + time + appKey()), time};
    }

    /** {sign, time} for a VOD method. */
    public static String[] genVS(String method) {
        String time = String.valueOf(System.currentTimeMillis() / 1000L);
        return new String[]{md5(time + nz(method) + appKey()), time};
    }

    public static void genXak(UsrInfo u) {
        u.setXak(md5(nz(u.getUsrID()) + nz(u.getUsrTOKEN()) + appKey()));
    }

    private static String appKey() {
        return nz(Dev.Ins().getAppKey());
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private static String md5(String s) {
        return ByteString.encodeUtf8(s).md5().hex();
    }
}
