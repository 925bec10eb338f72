// Stand-in for the ad SDK (not the real SDK): full-screen video that "plays" for 5 s without drawing anything.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public class TTFullScreenVideoAd extends StubAd {

    static final long PLAY_MS = 5000;

    private FullScreenVideoAdInteractionListener listener;
    private TTAppDownloadListener downloadListener;
    private final Runnable completion = () -> {
        if (listener != null) {
            listener.onVideoComplete();
            listener.onAdClose();
        }
    };

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    TTFullScreenVideoAd() {
    }

    /** 0: ordinary full-screen video. */
    public int getFullVideoAdType() {
        return 0;
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        this.downloadListener = listener;
    }

    /**
     * No activity starts and nothing is drawn: onAdShow is posted, then after PLAY_MS the
     * completion callbacks fire, whereas the real SDK plays a video on its own screen.
     */
    public void showFullScreenVideoAd(Activity activity, TTAdConstant.RitScenes scenes, String customScenes) {
        setCurrent(this);
        handler.post(() -> {
            if (listener != null) {
                listener.onAdShow();
            }
        });
        handler.postDelayed(completion, PLAY_MS);
    }

    @Override
    public void skip() {
        handler.removeCallbacks(completion);
        if (listener != null) {
            listener.onSkippedVideo();
            listener.onAdClose();
        }
    }

    @Override
    public void click() {
        if (listener != null) {
            listener.onAdVideoBarClick();
        }
    }
}
