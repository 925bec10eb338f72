package com.fh.library.webview;

/**
 * The app's identity that the web pages receive, set at process start.
 */
public class WebH5Init {
    public static String sChannel;
    public static String sPkg;
    public static String sVersionName;
    public static int sVersionCode;
    public static String sBrand;

    public static void init(String channel, String pkg, String versionName, int versionCode, String brand) {
        sChannel = channel;
        sPkg = pkg;
        sVersionName = versionName;
        sVersionCode = versionCode;
        sBrand = brand;
    }
}
