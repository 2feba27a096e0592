/*
 * Tags which image source a banner entry carries: resource, URL, or none.
 */
package com.example.lanch.utils.db;

public enum BannerInfoType {
    /**
     * 资源类仅仅本地使用，对应{@link ResBannerInfo#setImgResId(int)}，url类型{@link ResBannerInfo#setImgUrl(String)}
     */
    RES,
    URL,
    NONE
}
