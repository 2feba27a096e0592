/*
 * Gson data model for one entry of a remote JSON payload: name, url and md5 of an item, a play
 * flag, banner text with bannertime, an update message, paomadeng text with paomadengtime, and
 * bgtime. Each field is bound to its JSON key by @SerializedName, so Java names may differ from
 * the keys, as with isplay read from IsPlay. @Keep stops code shrinking from removing or renaming
 * the class, so Gson's reflection still finds the fields. Equality compares only the url.
 */
package com.example.lanch.utils.db;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

@Keep
public class YouTubedata {//适配gson框架
    @SerializedName("name")
    private String name;
    @SerializedName("url")
    private String url;
    @SerializedName("md5")
    private String md5;

    /**
     * The JSON key is capitalised IsPlay; the field and the getIsPlay/setIsPlay accessors use
     * their own spellings, and only the annotation decides what Gson matches.
     */
    @SerializedName("IsPlay")
    private String isplay;
    /**
     * Boxed Integer, so a missing or null bannertime key leaves it null and unboxing it in a
     * caller would throw; the int fields below read 0 instead.
     */
    @SerializedName("bannertime")
    private Integer bannertime;
    @SerializedName("banner")
    private String banner;
    @SerializedName("updatemessage")
    private String updatemessage;
    @SerializedName("paomadeng")
    private String paomadeng;
    @SerializedName("paomadengtime")
    private int paomadengtime;

    @SerializedName("bgtime")
    private int bgtime;




    @Override
    public String toString() {
        return "YouTubedata{" +
                "name='" + name + '\'' +
                ", url='" + url + '\'' +
                ", md5='" + md5 + '\'' +
                ", isplay='" + isplay + '\'' +
                ", bannertime=" + bannertime +
                ", banner=" + banner +
                ", updatemessage='" + updatemessage + '\'' +
                ", paomadeng='" + paomadeng + '\'' +
                ", paomadengtime=" + paomadengtime +
                ", bgtime=" + bgtime +
                '}';
    }

    public String getBanner() {
        return banner;
    }

    public Integer getBannertime() {
        return bannertime;
    }

    public int getBgtime() {
        return bgtime;
    }

    public String getIsPlay() {
        return isplay;
    }

    public String getMd5() {
        return md5;
    }

    public String getName() {
        return name;
    }


    public String getPaomadeng() {
        return paomadeng;
    }

    public int getPaomadengtime() {
        return paomadengtime;
    }

    public String getUpdatemessage() {
        return updatemessage;
    }

    public String getUrl() {
        return url;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public void setBannertime(Integer bannertime) {
        this.bannertime = bannertime;
    }

    public void setBgtime(int bgtime) {
        this.bgtime = bgtime;
    }

    public void setIsPlay(String isplay) {
        this.isplay = isplay;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPaomadeng(String paomadeng) {
        this.paomadeng = paomadeng;
    }

    public void setPaomadengtime(int paomadengtime) {
        this.paomadengtime = paomadengtime;
    }

    public void setUpdatemessage(String updatemessage) {
        this.updatemessage = updatemessage;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Only url is compared: two entries with the same url but different names or play flags count
     * as equal, for example when a list is searched with contains.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        YouTubedata that = (YouTubedata) o;
        return Objects.equals(url, that.url);
    }

    @Override
    public int hashCode() {
        return Objects.hash(url);
    }
}
