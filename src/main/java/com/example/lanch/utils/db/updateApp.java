/*
 * Gson data model for one app update record: an id, a download url, a package name and a version
 * string, each bound to its JSON key through @SerializedName. @Keep keeps the class and its fields
 * intact for Gson's reflection under code shrinking. Unlike YouTubedata, equality and hashing use
 * all four fields, so two records match only when id, url, package name and version are all equal.
 */
package com.example.lanch.utils.db;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

@Keep
public class updateApp {//适配gson框架
    @SerializedName("id")
    private String id;
    @SerializedName("url")
    private String url;
    @SerializedName("package_name")
    private String package_name;
    @SerializedName("version")
    private String version;

    @Override
    public String toString() {
        return "UpdateApp{" +
                "id='" + id + '\'' +
                ", url='" + url + '\'' +
                ", package_name='" + package_name + '\'' +
                ", version='" + version + '\'' +
                '}';
    }

    public String getId() {
        return id;
    }

    public String getPackage_name() {
        return package_name;
    }


    public String getUrl() {
        return url;
    }

    /**
     * Gson fills the version field straight from the "version" key, so the lower-case spelling of
     * getversion and setversion does not affect parsing.
     */
    public String getversion() {
        return version;
    }


    public void setId(String id) {
        this.id = id;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public void setUrl(String url) {
        this.url = url;
    }


    public void setversion(String version) {
        this.version = version;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        updateApp updateApp = (updateApp) o;
        return Objects.equals(id, updateApp.id) && Objects.equals(url, updateApp.url) && Objects.equals(package_name, updateApp.package_name) && Objects.equals(version, updateApp.version);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, url, package_name, version);
    }
}
