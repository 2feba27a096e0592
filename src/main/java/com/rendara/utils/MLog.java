/*
 * Wraps android.util.Log with String.valueOf, so a null message logs as "null". The WithLog
 * variants also forward "tag: msg" to ActCls.wLog, but only after init() has stored a context.
 */
package com.rendara.utils;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.rendara.cls.ActCls;

/** Logcat logging; the WithLog forms also append to the SDK's log file (ActCls.wLog) once inited. */
public class MLog {
    private static volatile Context appCtx;

    public static void init(Application application) {
        appCtx = application;
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void dWithLog(String tag, String msg) {
        d(tag, msg);
        toFile(tag, msg);
    }

    public static void eWithLog(String tag, String msg) {
        e(tag, msg);
        toFile(tag, msg);
    }

    private static void toFile(String tag, String msg) {
        // Read once into a local, so a concurrent init() cannot change it between the null check
        // and the call.
        Context ctx = appCtx;
        if (ctx != null) {
            ActCls.wLog(ctx, tag + ": " + msg);
        }
    }
}
