package com.fh.library.tools.net.model;

/**
 * The newest version of the app, from the backend.
 */
public class AppUpdateModel {
    private int version_code;
    private String version_name;
    private String download_url;
}
