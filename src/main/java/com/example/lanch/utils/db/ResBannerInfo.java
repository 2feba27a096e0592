/*
 * Banner entry for the XBanner library that holds either a drawable resource id or an image URL,
 * plus a type tag saying which applies; the library reads the URL and an always-empty title
 * through the interface.
 */
package com.example.lanch.utils.db;

import com.stx.xhb.androidx.entity.BaseBannerInfo;

public class ResBannerInfo implements BaseBannerInfo {

    private int imgResId;
    private String imgUrl;
    /**
     * Defaults to NONE, so an entry whose type is never set names neither source.
     */
    private BannerInfoType type = BannerInfoType.NONE;

    @Override
    public String getXBannerUrl() {
        return imgUrl;
    }

    public int getImgResId() {
        return imgResId;
    }

    public BannerInfoType getType() {
        return type;
    }

    @Override
    public String getXBannerTitle() {
        return "";
    }

    public void setImgResId(int imgResId) {
        this.imgResId = imgResId;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setType(BannerInfoType type) {
        this.type = type;
    }
}
