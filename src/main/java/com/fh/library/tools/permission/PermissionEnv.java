package com.fh.library.tools.permission;

import android.app.Application;

/**
 * The app and package that the permission checks run for, set at process start.
 */
public class PermissionEnv {
    public static Application sApplication;
    public static String sPkg;

    public static void init(Application application, String pkg) {
        sApplication = application;
        sPkg = pkg;
    }
}
