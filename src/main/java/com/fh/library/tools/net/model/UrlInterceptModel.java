package com.fh.library.tools.net.model;

/**
 * A web page address that the app's web view sends elsewhere.
 */
public class UrlInterceptModel {
    private String intercept_url;
    private String redirect_url;

    @Override
    public String toString() {
        return "UrlInterceptModel{" + intercept_url + " -> " + redirect_url + "}";
    }
}
