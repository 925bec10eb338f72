/*
 * Holds the data part of the GetAppSet answer, which AdvApi.getAppSet declares as
 * BaseModel<FreeTimeModel>. The class has only fields and getters, so it is filled by a
 * deserializer that writes the fields directly by name, as BaseModel's comment says Gson does.
 * Each field name must therefore match its JSON key exactly, prefix and case included.
 */
package com.fh.library.tools.net.model;

/**
 * The app settings from the backend's GetAppSet. Flags are 1 for on.
 */
public class FreeTimeModel {
    /**
     * When the answer lacks a key, its int field stays 0, so every flag then reads as off.
     */
    private int F_IsCheck;
    private int F_VipNoAdOpen;
    private int F_VipNoAdOther;
    private int F_AdActiveSecond;
    private int F_NoAdTimes;
    private int F_ViewAdTimes;
    private int F_ViewJLAdMax;
    private int F_ViewAllAdMax;
    /**
     * String settings stay null when their key is absent or null in the answer, so callers need a
     * null check before use.
     */
    private String F_BeianCode;
    private String F_BeianUrl;
    private String F_PayConfirm;
    private String F_PayChannel;
    private String F_CopyText1;
    private String F_CopyText2;
    private String F_GaodeKey;
    private String F_WebKey;
    private String F_HefengID;
    private String F_HefengKey;
    /**
     * The custom_ fields follow the backend's key names, lower case and without the F_ prefix;
     * renaming any field to Java style would stop it from being filled.
     */
    private String custom_id;
    private String custom_nickname;
    private String custom_avatar;
    private String custom_url;
    private int custom_img;

    public int getF_IsCheck() {
        return F_IsCheck;
    }

    public int getF_VipNoAdOpen() {
        return F_VipNoAdOpen;
    }

    public int getF_VipNoAdOther() {
        return F_VipNoAdOther;
    }

    public int getF_AdActiveSecond() {
        return F_AdActiveSecond;
    }

    public int getF_NoAdTimes() {
        return F_NoAdTimes;
    }

    public int getF_ViewAdTimes() {
        return F_ViewAdTimes;
    }

    public int getF_ViewJLAdMax() {
        return F_ViewJLAdMax;
    }

    public int getF_ViewAllAdMax() {
        return F_ViewAllAdMax;
    }

    public String getF_BeianCode() {
        return F_BeianCode;
    }

    public String getF_BeianUrl() {
        return F_BeianUrl;
    }

    public String getF_PayConfirm() {
        return F_PayConfirm;
    }

    public String getF_PayChannel() {
        return F_PayChannel;
    }

    public String getF_CopyText1() {
        return F_CopyText1;
    }

    public String getF_CopyText2() {
        return F_CopyText2;
    }

    public String getF_GaodeKey() {
        return F_GaodeKey;
    }

    public String getF_WebKey() {
        return F_WebKey;
    }

    public String getF_HefengID() {
        return F_HefengID;
    }

    public String getF_HefengKey() {
        return F_HefengKey;
    }

    public String getCustom_id() {
        return custom_id;
    }

    public String getCustom_nickname() {
        return custom_nickname;
    }

    public String getCustom_avatar() {
        return custom_avatar;
    }

    public String getCustom_url() {
        return custom_url;
    }

    public int getCustom_img() {
        return custom_img;
    }
}
