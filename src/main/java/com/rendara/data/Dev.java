/*
 * Holds, in one process-wide instance, the settings given to the SDK together with the device's
 * model name and this app's version code. Ins() creates the instance on first use. checkHardware
 * fills the device fields from Build and the version lookup. The setters store the host, app id
 * and key, config file name and the other init values that later getters return.
 */
package com.rendara.data;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.rendara.utils.Utils;

/** The SDK's settings from init and what it knows of the device. */
public class Dev {
    /**
     * Volatile together with the double-checked lock in Ins(), so only one instance is built and
     * no thread sees it half-built.
     */
    private static volatile Dev ins;
    private String innerHost;
    private int devType;
    private String appID;
    private String appKey;
    private String provider;
    private String contentTag;
    private boolean showTips;
    private String hardware;
    private String verCode;
    private String confFileName;

    public static Dev Ins() {
        if (ins == null) {
            synchronized (Dev.class) {
                if (ins == null) {
                    ins = new Dev();
                }
            }
        }
        return ins;
    }

    /** Reads the device model and this app's version code. */
    public void checkHardware(Context context) {
        // The model name is used first, and the hardware name only when the model is empty.
        hardware = TextUtils.isEmpty(Build.MODEL) ? Build.HARDWARE : Build.MODEL;
        if (context != null) {
            // With a null context, verCode keeps its earlier value, which is null if it was never
            // set.
            verCode = String.valueOf(Utils.getVerCode(context, context.getPackageName()));
        }
    }

    public String getHardware() {
        // Fills hardware lazily, so callers still get a value when checkHardware was never called.
        if (TextUtils.isEmpty(hardware)) {
            hardware = TextUtils.isEmpty(Build.MODEL) ? Build.HARDWARE : Build.MODEL;
        }
        return hardware;
    }

    public String getVerCode() {
        return verCode;
    }

    public String getInnerHost() {
        return innerHost;
    }

    public void setInnerHost(String innerHost) {
        this.innerHost = innerHost;
    }

    public void setDevType(int devType) {
        this.devType = devType;
    }

    public String getAppID() {
        return appID;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public void setContentTag(String contentTag) {
        this.contentTag = contentTag;
    }

    public void setShowTips(boolean showTips) {
        this.showTips = showTips;
    }

    public String getConfFileName() {
        return confFileName;
    }

    public void setConfFileName(String confFileName) {
        this.confFileName = confFileName;
    }
}
