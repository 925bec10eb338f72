/*
 * Uses a ContentProvider only for its start-up hook. Android creates providers while the app
 * process starts, before Application.onCreate, so onCreate here reads the package name, version,
 * channel and label from PackageManager. It then hands them to FhLibInit.init and
 * PermissionEnv.init with no call needed from app code. The query, insert, update, delete and
 * getType methods do no data work and return null or 0.
 */
package com.fh.library.config;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.fh.library.tools.permission.PermissionEnv;

public class FhLibProvider extends ContentProvider {

    private static final String TAG = "FhLibProvider - ";
    /**
     * Meta-data key read from the manifest's application entry to get the channel name.
     */
    private static final String umengChannel = "APP_CHANNEL";

    /**
     * Null when getContext() returned null in onCreate. Every getter below dereferences it, so
     * they are reached only through getAppInfo's null check.
     */
    private Application application;

    @Override
    public boolean onCreate() {
        Context ctx = getContext();
        if (null != ctx) {
            application = (Application) ctx.getApplicationContext();
        }
        Log.d("sdkLog", TAG + "onCreate() , application = " + application);

        getAppInfo();
        // Returns true even when application was null and nothing was initialised.
        return true;
    }

    /**
     * Reads every value first, then calls FhLibInit.init before PermissionEnv.init; nothing runs
     * when application is null. Build.BOARD is what reaches FhLibInit as the brand argument.
     */
    public void getAppInfo() {
        if (application != null) {
            String pkgName = getAppPackageName();
            String appVersionName = getAppVersionName();
            int versionCode = getAppVersionCode();
            String channel = getAppChannel();
            String appName = getAppName();
            Log.d("sdkLog", TAG + "getAppInfo() Package Name: " + pkgName);
            Log.d("sdkLog", TAG + "getAppInfo() Version Name: " + appVersionName);
            Log.d("sdkLog", TAG + "getAppInfo() Version Code: " + versionCode);
            Log.d("sdkLog", TAG + "getAppInfo() Version channel: " + channel);
            Log.d("sdkLog", TAG + "getAppInfo() Version appName: " + appName);

            // 应用信息初始化
            FhLibInit.init(getContext().getApplicationContext(),
                    channel, pkgName, appVersionName, versionCode, Build.BOARD, appName);

            // 设置初始化
            PermissionEnv.init(application, pkgName);
        }
    }

    public String getAppPackageName() {
        return application.getPackageName();
    }

    /**
     * On NameNotFoundException the stack trace is printed and a fixed fallback string is returned
     * in place of the real version name.
     */
    public String getAppVersionName() {
        try {
            PackageManager manager = application.getPackageManager();
            PackageInfo info = manager.getPackageInfo(getAppPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "3.1.10086";
    }

    /**
     * Reads the int versionCode field; a failed lookup gives -1.
     */
    public int getAppVersionCode() {
        try {
            PackageManager manager = application.getPackageManager();
            PackageInfo info = manager.getPackageInfo(getAppPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Starts from a fixed default channel, but once the metadata Bundle exists, the APP_CHANNEL
     * value replaces it. A Bundle without that key therefore yields null rather than the default.
     * The default survives only when there is no metadata at all or the lookup throws.
     */
    public String getAppChannel() {
        String channel = "_360";
        try {
            ApplicationInfo appInfo = application.getPackageManager()
                    .getApplicationInfo(getAppPackageName(), PackageManager.GET_META_DATA);

            Bundle bundle = appInfo.metaData;
            if (null != bundle) {
                channel = bundle.getString(umengChannel);
            }
            Log.d("sdkLog", TAG + "getAppChannel(), channel : " + channel);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Log.e("sdkLog", TAG + "getAppChannel() : " + e.getMessage());
        }

        return channel;
    }

    /**
     * Returns the app label loaded from ApplicationInfo, or "" if the lookup fails.
     */
    public String getAppName() {
        String appName = "";
        try {
            PackageManager pm = application.getPackageManager();

            ApplicationInfo applicationInfo =
                    pm.getApplicationInfo(application.getPackageName(), 0);

            appName = applicationInfo.loadLabel(pm).toString();

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "getAppName() appName = " + appName);
        return appName;
    }

    /**
     * The data methods are stubs: nothing is stored, and reads return null or 0.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return 0;
    }
}
