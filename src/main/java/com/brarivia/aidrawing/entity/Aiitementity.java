/*
 * Option shown by AitypeAdapter, holding either a local drawable id (icon) or a remote image
 * address (iconurl), plus display text and an optional english value.
 */
package com.brarivia.aidrawing.entity;

/**
 * 风格/模型选项：本地图标或网络图标
 */
public class Aiitementity {
    private int icon;
    private String iconurl;
    private String text;
    private String english;

    public Aiitementity(int icon, String text) {
        this.icon = icon;
        this.text = text;
    }

    public Aiitementity(int icon, String text, String english) {
        this.icon = icon;
        this.text = text;
        this.english = english;
    }

    /**
     * The isurl flag only selects this overload and is not stored. icon stays 0, so AitypeAdapter
     * loads iconurl instead.
     */
    public Aiitementity(String iconurl, String text, String english, boolean isurl) {
        this.iconurl = iconurl;
        this.text = text;
        this.english = english;
    }

    public int getIcon() {
        return icon;
    }

    public String getIconurl() {
        return iconurl;
    }

    public String getText() {
        return text;
    }

    public String getEnglish() {
        return english;
    }
}
