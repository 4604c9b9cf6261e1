/*
 * Holds one ad, filled through setters and read through getters that use other names: getAppName
 * returns name, getImageUrl returns thumbImage and getAppUrl returns appLink.
 */
package com.wellavio.piano.tiles.theme.real.model;

/**
 * One ad of the server's "data" list. fullImageData holds the downloaded full image as Base64
 * JPEG once it is cached for offline use.
 */
public class AdItem {
    private String appLink;
    private String thumbImage;
    /**
     * This is a separate value from thumbImage. It is read through getFullThumbImage, while
     * thumbImage is read through getImageUrl.
     */
    private String fullThumbImage;
    private String packageName;
    private String name;
    /**
     * This stays null until the image is cached. FullScreenAdActivity decodes it with
     * Base64.DEFAULT, so it must be standard Base64 text.
     */
    private String fullImageData;

    public void setAppLink(String appLink) {
        this.appLink = appLink;
    }

    public void setThumbImage(String thumbImage) {
        this.thumbImage = thumbImage;
    }

    public void setFullThumbImage(String fullThumbImage) {
        this.fullThumbImage = fullThumbImage;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFullImageData(String fullImageData) {
        this.fullImageData = fullImageData;
    }

    public String getFullThumbImage() {
        return fullThumbImage;
    }

    public String getFullImageData() {
        return fullImageData;
    }

    public String getAppName() {
        return name;
    }

    public String getImageUrl() {
        return thumbImage;
    }

    public String getAppUrl() {
        return appLink;
    }
}
