package com.fh.library.advert.callback;

public interface RewardLoadCallback extends BaseLoadCallback {

    /**
     * The video closed without a verified reward.
     */
    void onSkip();
}
