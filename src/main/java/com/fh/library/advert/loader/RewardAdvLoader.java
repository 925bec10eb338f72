/*
 * Loads one rewarded video ad from the ad SDK and shows it as soon as it is delivered, then tells
 * the caller whether the reward was earned. loadCallback accepts only a RewardLoadCallback and
 * hands off to the base class's startLoad. initParams and catchError supply and check the context
 * and activity. loadAd registers an anonymous load listener that, on delivery, attaches an
 * interaction listener and a download listener and then calls showAd. Each delivered ad has its
 * own AtomicBoolean, updated by reward verification, which decides at close between onFinish and
 * onSkip. Stages go to FhNetLoader.pushRecord with 0 for request, -1 for errors, 1 for show, 2 for
 * click, 3 for close and 4 for skip.
 */
package com.fh.library.advert.loader;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.fh.library.advert.callback.BaseLoadCallback;
import com.fh.library.advert.callback.RewardLoadCallback;
import com.fh.library.advert.factory.AbsAdvLoaderFactory;
import com.fh.library.advert.init.AdvertInitiator;
import com.fh.library.advert.model.AdvertParams;
import com.fh.library.advert.model.ErrorParams;
import com.fh.library.tools.log.Lg;
import com.fh.library.tools.net.FhNetLoader;
import com.fh.library.tools.permission.PermissionTimer;
import com.fh.library.tools.utils.TToast;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 激励视频广告，加载类
 */
class RewardAdvLoader extends AbsAdvLoaderFactory {

    private static final String TypeTAG = "激励视频 - ";
    private static final String TAG = "RewardAdvLoader";


    /**
     * Typed as RewardLoadCallback rather than the base callback so onSkip can be called when the
     * reward was not verified.
     */
    private RewardLoadCallback mCallback;

    private Context mContext;
    private Activity mActivity;
    private TTRewardVideoAd mttRewardVideoAd;


    /**
     * Set true on the first onDownloadActive and back to false on onIdle.
     */
    private boolean mHasShowDownloadActive = false;
    /**
     * False as soon as an ad object arrives, true once either cache callback reports the video
     * ready.
     */
    private boolean mIsLoaded = false;//视频是否加载完成


    public RewardAdvLoader(AdvertParams advertParams) {
        super(advertParams);
    }


    @Override
    public void loadCallback(BaseLoadCallback callback) {
        // instanceof is already false for null, so both a null and a callback of another type
        // leave mCallback unchanged; such a caller gets no results, yet loading still starts.
        if (callback != null && callback instanceof RewardLoadCallback) {
            this.mCallback = (RewardLoadCallback) callback;
        }
        startLoad();
    }


    @Override
    public void onRelease() {
        // Drops an ad that has been delivered but not shown; after showAd, the field is already
        // null.
        if (mttRewardVideoAd != null) {
            mttRewardVideoAd = null;
        }
    }


    @Override
    protected void initParams() {
        // Fields change only when advertParams gives a non-null value, so an earlier value
        // survives a later null.
        if (advertParams.getContext() != null) {
            mContext = advertParams.getContext();
        }
        if (advertParams.getActivity() != null) {
            mActivity = advertParams.getActivity();
        }
    }


    @Override
    protected boolean catchError() {
        // Context is checked before activity, so at most one ERROR_CONTEXT is sent per call; true
        // tells the caller not to load.
        if (mContext == null) {
            if (mCallback != null) {
                mCallback.onError(ErrorParams.ERROR_CONTEXT.getCode(), ErrorParams.ERROR_CONTEXT.getMsg());
            }
            FhNetLoader.pushRecord(posId, -1, pushData(ErrorParams.ERROR_CONTEXT), null);
            return true;
        }

        if (mActivity == null) {
            if (mCallback != null) {
                mCallback.onError(ErrorParams.ERROR_CONTEXT.getCode(), ErrorParams.ERROR_CONTEXT.getMsg());
            }
            FhNetLoader.pushRecord(posId, -1, pushData(ErrorParams.ERROR_CONTEXT), null);
            return true;
        }

        return false;
    }


    @Override
    protected void loadAd() {
        // Unlike the interstitial slot, this one sets no deep-link flag; only the placement code
        // id and the LOAD type.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(posId)
                .setAdLoadType(TTAdLoadType.LOAD)
                .build();
        // Built from mContext, which catchError has confirmed non-null when loading follows it.
        mTTAdNative = AdvertInitiator.get().getAdManager().createAdNative(mContext);
        PermissionTimer.checkPermission(mContext);
        // Status 0 records the request with the ad config before the SDK is asked for an ad.
        FhNetLoader.pushRecord(posId, 0, getAdvConfig(), null);
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {

            @Override
            public void onError(int code, String message) {
                Lg.e("csjSDKLog", TypeTAG + "loadRewardVideoAd onError() : " + code + ", " + message);
                if (mCallback != null) {
                    mCallback.onError(code, message);
                }
                // Load failures are recorded as -1 with the SDK's code and message.
                FhNetLoader.pushRecord(posId, -1, pushData(code, message), null);
            }


            @Override
            public void onRewardVideoCached() {
                Log.d("csjSDKLog", TypeTAG + "loadRewardVideoAd  onRewardVideoCached");
                // The SDK may report caching with or without the ad object; both overloads mark
                // the video as ready in the same way.
                mIsLoaded = true;
            }


            @Override
            public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
                Log.d("csjSDKLog", TypeTAG + "loadRewardVideoAd  onRewardVideoCached : TTRewardVideoAd = " + ttRewardVideoAd);
                mIsLoaded = true;
            }


            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                Log.d("csjSDKLog", TypeTAG + "loadRewardVideoAd  onRewardVideoAdLoad ," + "loaded 广告类型：" + getAdType(ad.getRewardVideoAdType()));
                // Reset because a freshly delivered ad is not yet cached; one of the cache
                // callbacks sets it back to true.
                mIsLoaded = false;
                mttRewardVideoAd = ad;
                //记录奖励是否已校验通过，关闭时据此回调完成或跳过
                final AtomicBoolean rewardVerifyStatus = new AtomicBoolean(false);
                // The flag is created per delivered ad and starts false, so an earlier ad's
                // verification never carries over.
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        Log.d("csjSDKLog", TypeTAG + "onAdShow()");
                        FhNetLoader.pushRecord(posId, 1, null);
                    }


                    @Override
                    public void onAdVideoBarClick() {
                        Log.d("csjSDKLog", TypeTAG + "onAdVideoBarClick()");
                        FhNetLoader.pushRecord(posId, 2, null);
                    }


                    @Override
                    public void onAdClose() {
                        // Result on close: if the last verification reported true, onFinish; if it
                        // reported false or never arrived, onSkip. Status 3 is recorded in both
                        // cases.
                        Log.d("csjSDKLog", TypeTAG + "onAdClose() :" + rewardVerifyStatus.get());
                        if (mCallback != null) {
                            if (rewardVerifyStatus.get()) {
                                mCallback.onFinish();
                            } else {
                                mCallback.onSkip();
                            }
                        }
                        FhNetLoader.pushRecord(posId, 3, null);
                    }


                    @Override
                    public void onVideoComplete() {
                        Log.d("csjSDKLog", TypeTAG + "onVideoComplete()");
                    }


                    @Override
                    public void onVideoError() {
                        Log.d("csjSDKLog", TypeTAG + "onVideoError()");
                        if (mCallback != null) {
                            // A playback failure is reported to the callback as ERROR_ADV_RUN, and
                            // its code is recorded with ": onVideoError" appended.
                            mCallback.onError(ErrorParams.ERROR_ADV_RUN.getCode(), ErrorParams.ERROR_ADV_RUN.getMsg());
                        }
                        FhNetLoader.pushRecord(posId, -1, ErrorParams.ERROR_ADV_RUN.getCode() + ": onVideoError", null);
                    }


                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                        String msg = "verify:" + rewardVerify + " " + "amount:" +
                                rewardAmount + " " + "name:" + rewardName + " errorCode:" + errorCode +
                                " errorMsg:" + errorMsg;
                        Log.d("csjSDKLog", TypeTAG + "onRewardVerify(), msg: " + msg);
                        // Both this and onRewardArrived overwrite the same flag, so the last one
                        // to run wins; e.g. verify true followed by arrived false leads to onSkip
                        // at close.
                        rewardVerifyStatus.set(rewardVerify);
                    }


                    @Override
                    public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                        String msg = "onRewardArrived ," + "verify:" + isRewardValid + " " + "amount:" + rewardType;
                        Log.d("csjSDKLog", TypeTAG + "onRewardArrived(), msg " + msg);
                        // rewardType is logged under the label "amount" but does not affect the
                        // result; only isRewardValid is stored.
                        rewardVerifyStatus.set(isRewardValid);
                    }


                    @Override
                    public void onSkippedVideo() {
                        Lg.e("csjSDKLog", TypeTAG + "onSkippedVideo() ,rewardVideoAd has onSkippedVideo");
                        // A skip is only recorded here; whether the callback gets onFinish or
                        // onSkip is decided later in onAdClose.
                        FhNetLoader.pushRecord(posId, 4, null);
                    }


                });

                mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {

                    @Override
                    public void onIdle() {
                        mHasShowDownloadActive = false;
                    }


                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName,
                                                 String appName) {
                        Lg.d(TAG, "onDownloadActive==totalBytes=" + totalBytes + ",currBytes=" + currBytes
                                + ",fileName=" + fileName + ",appName=" + appName);
                        // The flag is set once per active stretch and cleared again by onIdle.
                        if (!mHasShowDownloadActive) {
                            mHasShowDownloadActive = true;
                        }
                    }


                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName,
                                                 String appName) {
                        Lg.d(TAG, "onDownloadPaused===totalBytes=" + totalBytes + ",currBytes=" + currBytes
                                + ",fileName=" + fileName + ",appName=" + appName);
                    }


                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName,
                                                 String appName) {
                        Lg.d(TAG, "onDownloadFailed==totalBytes=" + totalBytes + ",currBytes=" + currBytes
                                + ",fileName=" + fileName + ",appName=" + appName);
                    }


                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        Lg.d(TAG, "onDownloadFinished==totalBytes=" + totalBytes + ",fileName=" + fileName + ",appName=" + appName);
                    }


                    @Override
                    public void onInstalled(String fileName, String appName) {
                        Lg.d(TAG, "onInstalled==" + ",fileName=" + fileName + ",appName=" + appName);
                    }

                });

                // Shown right after both listeners are attached, so the show and close events of
                // this ad reach them.
                showAd();

            }
        });
    }


    /**
     * 广告展示
     */
    private void showAd() {
        if (mttRewardVideoAd != null) {
            // The extra listener is attached after the show call, before the reference is cleared,
            // and receives keyed results in a map.
            mttRewardVideoAd.showRewardVideoAd(mActivity);
            mttRewardVideoAd.setAdInteractionListener((type, map) -> {
                if (map != null) {
                    //type 1: 授权结果，type 4: 兑换结果
                    if (type == 1) {
                        // The cast assumes "open_uid" holds a String; any other type would throw
                        // ClassCastException inside the listener.
                        String uid = (String) map.get("open_uid");
                        Log.d("csjSDKLog", "授权成功 --> uid：" + uid);
                    } else if (type == 4) {
                        // Concatenating with "" turns a missing "isSuccess" entry into the text
                        // "null" instead of failing.
                        String result = map.get("isSuccess") + "";
                        Log.d("csjSDKLog", "兑换结果：" + result);
                    }
                }
            });
            // Cleared after showing, so a repeated call shows the "load first" toast instead of
            // reusing a shown ad.
            mttRewardVideoAd = null;
        } else {
            // mContext comes from initParams; the toast uses its application context.
            TToast.show(mContext.getApplicationContext(), "请先加载广告");
        }
    }


    /**
     * 获取Type信息，type表示激励视频广告的类型。
     *
     * @param type
     */
    private String getAdType(int type) {
        // Maps the SDK's rewarded type number to a log label, e.g. 2 gives "纯Playable，type=2";
        // values outside 0–3 produce the unknown label.
        switch (type) {
            case 0:
                return "普通激励视频，type=" + type;
            case 1:
                return "Playable激励视频，type=" + type;
            case 2:
                return "纯Playable，type=" + type;
            case 3:
                return "直播流，type=" + type;
        }
        return "未知类型+type=" + type;
    }


}
