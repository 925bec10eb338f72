package com.fh.library.advert.util;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTCustomController;
import com.fh.library.tools.permission.PermissionTimer;

/**
 * Tells the ad SDK whether it may read the phone state: only after the user agreed.
 */
public class PermissionContorller extends TTCustomController {
    private final Context context;

    public PermissionContorller(Context context) {
        this.context = context;
    }

    @Override
    public boolean isCanUsePhoneState() {
        return PermissionTimer.checkPermission(context);
    }
}
