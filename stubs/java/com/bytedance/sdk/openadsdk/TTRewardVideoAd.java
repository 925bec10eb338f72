// Stand-in for the ad SDK (not the real SDK): reward video that "plays" for 5 s, then grants the reward.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;

import java.util.Map;

public class TTRewardVideoAd extends StubAd {

    static final long PLAY_MS = 5000;

    private RewardAdInteractionListener listener;
    private TTAppDownloadListener downloadListener;
    private AdInteractionListener adInteractionListener;
    /**
     * The reward is always granted (valid, amount 1, name "reward") with no server check, whereas
     * the real SDK reports the verification result it gets.
     */
    private final Runnable completion = () -> {
        if (listener != null) {
            listener.onVideoComplete();
            listener.onRewardVerify(true, 1, "reward", 0, "");
            listener.onRewardArrived(true, 0, new Bundle());
            listener.onAdClose();
        }
    };

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo);

        void onSkippedVideo();
    }

    public interface AdInteractionListener {
        void onAdEvent(int type, Map<String, Object> map);
    }

    TTRewardVideoAd() {
    }

    /** 0: ordinary reward video. */
    public int getRewardVideoAdType() {
        return 0;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        this.downloadListener = listener;
    }

    /** Kept only; the stand-in never sends these events. */
    public void setAdInteractionListener(AdInteractionListener listener) {
        this.adInteractionListener = listener;
    }

    /**
     * Nothing is drawn and the activity is not used; the real SDK plays the video on its own
     * screen.
     */
    public void showRewardVideoAd(Activity activity) {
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
