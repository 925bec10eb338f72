// Stand-in for the ad SDK (not the real SDK): load type of an ad slot.
package com.bytedance.sdk.openadsdk;

public enum TTAdLoadType {
    LOAD
}
