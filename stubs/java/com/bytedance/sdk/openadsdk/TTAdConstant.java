// Stand-in for the ad SDK (not the real SDK): constants used when showing ads.
package com.bytedance.sdk.openadsdk;

public class TTAdConstant {

    public enum RitScenes {
        CUSTOMIZE_SCENES
    }
}
