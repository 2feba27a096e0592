/*
 * Gson maps each object in the heartbeat's apps array onto these fields by the SerializedName
 * keys. A missing key leaves null for the strings and 0 for version.
 */
package com.rendara.data;

import com.google.gson.annotations.SerializedName;

/** An app update the heartbeat offers: {"package_name", "url", "version", "tips"}. */
public class UpdateApp {
    @SerializedName("package_name")
    private String packageName;
    @SerializedName("url")
    private String url;
    @SerializedName("version")
    private int version;
    @SerializedName("tips")
    private String tips;

    public String getPackageName() {
        return packageName;
    }

    public String getUrl() {
        return url;
    }

    public int getVersion() {
        return version;
    }

    public String getTips() {
        return tips;
    }
}
