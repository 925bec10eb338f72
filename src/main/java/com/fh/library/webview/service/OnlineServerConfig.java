package com.fh.library.webview.service;

/**
 * The online service's page; the app settings' custom_url replaces it.
 */
public class OnlineServerConfig {
    public static String ONLINE_SERVER = "http://online.example:8080";
}
