/*
 * Holds four text values and one whole number for the online service, each behind a plain getter
 * and setter with no checks, defaults or links between the fields.
 */
package com.fh.library.tools.net.model;

/**
 * The online service's custom values from the app settings.
 */
public class OnlineData {
    private String custom_id;
    private String custom_nickname;
    private String custom_avatar;
    private String custom_url;
    /**
     * A primitive, so it reads 0 until set, while the four String fields stay null until set.
     */
    private int custom_img;

    public String getCustom_id() {
        return custom_id;
    }

    /**
     * Setters store the value as given, null included; nothing is trimmed or validated.
     */
    public void setCustom_id(String custom_id) {
        this.custom_id = custom_id;
    }

    public String getCustom_nickname() {
        return custom_nickname;
    }

    public void setCustom_nickname(String custom_nickname) {
        this.custom_nickname = custom_nickname;
    }

    public String getCustom_avatar() {
        return custom_avatar;
    }

    public void setCustom_avatar(String custom_avatar) {
        this.custom_avatar = custom_avatar;
    }

    public String getCustom_url() {
        return custom_url;
    }

    public void setCustom_url(String custom_url) {
        this.custom_url = custom_url;
    }

    public int getCustom_img() {
        return custom_img;
    }

    public void setCustom_img(int custom_img) {
        this.custom_img = custom_img;
    }
}
