// Stand-in for the ad SDK (not the real SDK): splash ad showing a coloured "AD · 3s" box, closing after 3 s.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class CSJSplashAd extends StubAd {

    static final int COLOR = 0xFF1565C0; // dark blue
    static final long COUNTDOWN_MS = 3000;

    private final View splashView;
    private SplashAdListener listener;
    private TTAppDownloadListener downloadListener;
    private final Runnable countdownEnd = () -> {
        if (listener != null) {
            listener.onSplashAdClose(this, 2);
        }
    };

    public interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClick(CSJSplashAd ad);

        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }

    CSJSplashAd(Context context) {
        splashView = placeholder(context, "AD · 3s", COLOR);
    }

    public void showSplashView(ViewGroup container) {
        if (splashView.getParent() instanceof ViewGroup) {
            ((ViewGroup) splashView.getParent()).removeView(splashView);
        }
        container.addView(splashView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setCurrent(this);
        handler.post(() -> {
            if (listener != null) {
                listener.onSplashAdShow(this);
            }
        });
        handler.postDelayed(countdownEnd, COUNTDOWN_MS);
    }

    public void setSplashAdListener(SplashAdListener listener) {
        this.listener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        this.downloadListener = listener;
    }

    /** 3: landing page (4 would mean download). */
    public int getInteractionType() {
        return 3;
    }

    public View getSplashView() {
        return splashView;
    }

    @Override
    public void skip() {
        handler.removeCallbacks(countdownEnd);
        if (listener != null) {
            listener.onSplashAdClose(this, 1);
        }
    }

    @Override
    public void click() {
        // Only reports onSplashAdClick: unlike the real SDK, no landing page opens, and the splash
        // stays until skip or the countdown closes it.
        if (listener != null) {
            listener.onSplashAdClick(this);
        }
    }
}
