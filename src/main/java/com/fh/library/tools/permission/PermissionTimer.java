package com.fh.library.tools.permission;

import android.content.Context;

import com.fh.library.tools.log.Lg;

/**
 * Whether the ad SDK may use the device's permissions: the user's agreement, kept by the app in
 * the preferences file and key given to init.
 */
public class PermissionTimer {
    private static String sFileName;
    private static String sKey;

    public static void init(String fileName, String key) {
        sFileName = fileName;
        sKey = key;
    }

    public static boolean checkPermission(Context context) {
        boolean agreed = context.getSharedPreferences(sFileName, Context.MODE_PRIVATE).getBoolean(sKey, false);
        Lg.d("sdkLog", "PermissionTimer checkPermission(), agreed = " + agreed);
        return agreed;
    }
}
