/*
 * Keeps process-wide app identity values (context, channel, package, version, brand and name) in
 * static fields once init runs. init also sets the file and key names PermissionTimer uses, and
 * forwards the values to WebH5Init. Until init runs, the getters return null or 0, except
 * getDeviceOid, which returns "" until setDeviceOid is called.
 */
package com.fh.library.config;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.fh.library.tools.permission.PermissionTimer;
import com.fh.library.webview.WebH5Init;

public class FhLibInit {
    public static final String TAG = "FhLibInit - ";

    public static final String FILE_NAME  = "tt_permission";
    public static final String SHOW_POLICY_AGREED = "show_policy_agree";

    /**
     * FhLibProvider passes the application context here, and it stays referenced for the life of
     * the process.
     */
    public static Context mContext;

    public static String mChannel;
    public static String mPkg;
    public static String mVersionName;
    public static int mVersionCode;
    public static String mDeviceOid = "";

    public static String mBrand;
    public static String mAppName;

    public static String getChannel() {
        return mChannel;
    }

    public static String getPkg() {
        return mPkg;
    }

    public static String getDeviceOid() {
        return mDeviceOid;
    }

    public static String getVersionName() {
        return mVersionName;
    }

    public static String getBrand() {
        return mBrand;
    }

    public static String getAppName() {
        return mAppName;
    }

    public static int getVersionCode() {
        return mVersionCode;
    }

    public static Context getContext() {
        return mContext;
    }

    /**
     * Independent of init: it may be called before or after it, and init never resets this value.
     */
    public static void setDeviceOid(String oid) {
        mDeviceOid = oid;
    }

    /**
     * init
     *
     * @param context     context
     * @param channel     channel
     * @param pkgName     pkgName
     * @param versionName versionName
     * @param versionCode versionCode
     * @param brand       设备标识，传给webH5
     * @param appName     应用名称
     */
    public static void init(Context context, String channel, String pkgName,
            String versionName, int versionCode, String brand, String appName) {
        mContext = context;
        mChannel = channel;
        mPkg = pkgName;
        mVersionName = versionName;
        mVersionCode = versionCode;
        // mBrand always comes from Build.BRAND; the brand argument is only forwarded to WebH5Init
        // below.
        mBrand = Build.BRAND;
        mAppName = appName;

        // 初始化设置文件名
        PermissionTimer.init(FILE_NAME, SHOW_POLICY_AGREED);

        // 初始化webH5
        WebH5Init.init(channel, pkgName, versionName, versionCode, brand);

        Log.d("sdkLog", TAG + "init() "
                + " mChannel :" + mChannel
                + " ; mPkg :" + mPkg
                + " ; mVersionName :" + mVersionName
                + " ; mVersionCode :" + mVersionCode
                + " ; mBrand :" + mBrand
                + " ; appName :" + appName);
    }
}
