// Stand-in for the ad SDK (not the real SDK): keeps the config and starts when it has an app id (not blank).
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {

    private static final TTAdManager MANAGER = new TTAdManager();
    private static TTAdConfig sConfig;

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }

    public static void init(Context context, TTAdConfig config) {
        sConfig = config;
    }

    public static void start(Callback callback) {
        String appId = sConfig == null ? null : sConfig.getAppId();
        if (appId != null && !appId.trim().isEmpty()) {
            callback.success();
        } else {
            callback.fail(4000, "app id missing");
        }
    }
}
