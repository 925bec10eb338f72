// Stand-in for the ad SDK (not the real SDK): "loads" placeholder ads, always delivering on the main looper.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class TTAdNative {

    static final int NO_CODE_ID = 40006;
    static final String NO_CODE_ID_MSG = "ad slot has no code id";

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface CSJSplashAdListener {
        void onSplashLoadSuccess(CSJSplashAd ad);

        void onSplashLoadFail(CSJAdError error);

        void onSplashRenderSuccess(CSJSplashAd ad);

        void onSplashRenderFail(CSJSplashAd ad, CSJAdError error);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();

        void onFullScreenVideoCached(TTFullScreenVideoAd ad);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    TTAdNative(Context context) {
        this.context = context;
    }

    private static boolean hasCodeId(AdSlot slot) {
        return slot.getCodeId() != null && !slot.getCodeId().isEmpty();
    }

    /**
     * timeoutMs is ignored, and the only failure is a missing code id; the real SDK fetches ads
     * over the network, where loads can fail or time out.
     */
    public void loadSplashAd(AdSlot slot, CSJSplashAdListener listener, int timeoutMs) {
        handler.post(() -> {
            if (!hasCodeId(slot)) {
                listener.onSplashLoadFail(new CSJAdError(NO_CODE_ID, NO_CODE_ID_MSG));
                return;
            }
            CSJSplashAd ad = new CSJSplashAd(context);
            listener.onSplashLoadSuccess(ad);
            listener.onSplashRenderSuccess(ad);
        });
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    private void loadExpress(AdSlot slot, NativeExpressAdListener listener) {
        handler.post(() -> {
            if (!hasCodeId(slot)) {
                listener.onError(NO_CODE_ID, NO_CODE_ID_MSG);
                return;
            }
            List<TTNativeExpressAd> ads = new ArrayList<>();
            int count = Math.max(1, slot.getAdCount());
            for (int i = 0; i < count; i++) {
                ads.add(new TTNativeExpressAd(context, slot.getExpressWidth(), slot.getExpressHeight()));
            }
            listener.onNativeExpressAdLoad(ads);
        });
    }

    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        handler.post(() -> {
            if (!hasCodeId(slot)) {
                listener.onError(NO_CODE_ID, NO_CODE_ID_MSG);
                return;
            }
            // The load callback and both cached callbacks fire back to back with nothing
            // downloaded; the real SDK fetches the video before reporting it cached.
            TTFullScreenVideoAd ad = new TTFullScreenVideoAd();
            listener.onFullScreenVideoAdLoad(ad);
            listener.onFullScreenVideoCached();
            listener.onFullScreenVideoCached(ad);
        });
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        handler.post(() -> {
            if (!hasCodeId(slot)) {
                listener.onError(NO_CODE_ID, NO_CODE_ID_MSG);
                return;
            }
            TTRewardVideoAd ad = new TTRewardVideoAd();
            listener.onRewardVideoAdLoad(ad);
            listener.onRewardVideoCached();
            listener.onRewardVideoCached(ad);
        });
    }
}
