// Stand-in for the ad SDK (not the real SDK): privacy switches the app may override.
package com.bytedance.sdk.openadsdk;

public abstract class TTCustomController {

    public boolean isCanUsePhoneState() {
        return true;
    }
}
