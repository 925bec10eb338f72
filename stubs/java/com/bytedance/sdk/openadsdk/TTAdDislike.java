// Stand-in for the ad SDK (not the real SDK): dislike handle type (callers only declare fields of it).
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {
}
