package com.fh.library.advert.util;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.fh.library.tools.log.Lg;

/**
 * The splash's SDK listener: passes show and close to the card callback; a splash that shows on
 * an activity that is going away is an error.
 */
public class TTSplashAdListener implements CSJSplashAd.SplashAdListener {
    private static final String TAG = "TTSplashAdListener";
    private final Activity activity;
    private final CardCallback callback;

    public TTSplashAdListener(Activity activity, CardCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onSplashAdShow(CSJSplashAd csjSplashAd) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            callback.onError("splash shown on a finished activity");
            return;
        }
        callback.onShow();
    }

    @Override
    public void onSplashAdClick(CSJSplashAd csjSplashAd) {
        Lg.d(TAG, "onSplashAdClick()");
    }

    /**
     * @param closeType 1 skip, 2 countdown end, 3 click jump
     */
    @Override
    public void onSplashAdClose(CSJSplashAd csjSplashAd, int closeType) {
        callback.onClosed(closeType);
    }

    public interface CardCallback {
        void onShow();

        void onError(String msg);

        void onClosed(int type);
    }
}
