/*
 * Holds one listed app, filled through setters. Only the name, the icon and the public url field
 * are read back, and url is read directly.
 */
package com.wellavio.piano.tiles.theme.real.model;

/**
 * One app of a category or of "more_apps"; url is its store link.
 */
public class MoreAppItem {
    /**
     * The field is public, so CategoryAdapter reads it with no getter. setAppLink writes to it,
     * which means a link set under the name appLink is read back as url.
     */
    public String url;
    private String id;
    private String appId;
    private String position;
    private String name;
    private String icon;
    private String star;
    private String installedRange;
    private String bannerImage;
    private String banner;

    public void setId(String id) {
        this.id = id;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setStar(String star) {
        this.star = star;
    }

    public void setInstalledRange(String installedRange) {
        this.installedRange = installedRange;
    }

    public void setAppLink(String appLink) {
        this.url = appLink;
    }

    public void setBannerImage(String bannerImage) {
        this.bannerImage = bannerImage;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }
}
