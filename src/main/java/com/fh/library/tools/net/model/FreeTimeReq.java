/*
 * Builds a request body through setters only. toString serializes it with a new Gson, so the JSON
 * keys are the field names as written, and every value goes out as a string. Gson skips null
 * fields by default, so a field never set is left out of the JSON.
 */
package com.fh.library.tools.net.model;

import com.google.gson.Gson;

/**
 * The entity of a posted GetAppSet request; toString gives its JSON text.
 */
public class FreeTimeReq {
    private String F_Package;
    private String F_Channel;
    private String F_VersionCode;
    private String brand;
    private String isVip;

    public void setF_Package(String f_Package) {
        F_Package = f_Package;
    }

    public void setF_Channel(String f_Channel) {
        F_Channel = f_Channel;
    }

    public void setF_VersionCode(String f_VersionCode) {
        F_VersionCode = f_VersionCode;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setIsVip(String isVip) {
        this.isVip = isVip;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
