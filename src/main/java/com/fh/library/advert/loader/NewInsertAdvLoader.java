/*
 * Loads one full-screen video ad from the ad SDK as an interstitial and shows it as soon as it
 * arrives. loadCallback stores the caller's callback and hands off to the base class's startLoad.
 * initParams copies the context and activity out of advertParams, catchError rejects a load when
 * either is missing, and loadAd builds the slot and registers AdLoadListener. On load, the ad gets
 * AdLifeListener and DownloadStatusListener, is shown, and its reference is dropped. Each stage is
 * recorded through FhNetLoader.pushRecord with a second argument of 0 for the request, -1 for
 * errors, 1 for show, 2 for click, 3 for close and 4 for skip.
 */
package com.fh.library.advert.loader;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.fh.library.advert.callback.BaseLoadCallback;
import com.fh.library.advert.factory.AbsAdvLoaderFactory;
import com.fh.library.advert.init.AdvertInitiator;
import com.fh.library.advert.model.AdvertParams;
import com.fh.library.advert.model.ErrorParams;
import com.fh.library.tools.log.Lg;
import com.fh.library.tools.net.FhNetLoader;
import com.fh.library.tools.permission.PermissionTimer;

/**
 * 插屏-新插屏类
 */
public class NewInsertAdvLoader extends AbsAdvLoaderFactory {

    /**
     * Prefix on every "csjSDKLog" message, so interstitial lines can be told apart from other ad
     * types in the same log tag.
     */
    private static final String TypeTAG = "新插屏 - ";
    private static final String TAG = "NewInterstitialAdv";


    private AdLoadListener mAdLoadListener;
    private BaseLoadCallback mCallback;

    private Context mContext;
    private Activity mActivity;
    //穿山甲的插屏广告对象
    private TTFullScreenVideoAd mttFullVideoAd;

    /**
     * Becomes true on the first onDownloadActive and false again on onIdle, so the "downloading"
     * hint is logged once per active stretch rather than on every progress tick.
     */
    private boolean mHasShowDownloadActive = false;


    public NewInsertAdvLoader(AdvertParams advertParams) {
        super(advertParams);
    }


    @Override
    public void loadCallback(BaseLoadCallback callback) {
        // A null argument keeps any callback stored earlier, and loading starts either way; with
        // no callback at all, results only reach the log and pushRecord.
        if (callback != null) {
            this.mCallback = callback;
        }
        startLoad();
    }


    @Override
    public void onRelease() {
        // Only drops the held ad; after a normal show, showAd has already cleared it, so this
        // matters only for an ad still waiting to be shown.
        if (mttFullVideoAd != null) {
            mttFullVideoAd = null;
        }
    }


    @Override
    protected void initParams() {
        // Each field is overwritten only when advertParams supplies a non-null value, so a value
        // from an earlier call survives a later null.
        if (advertParams.getContext() != null) {
            mContext = advertParams.getContext();
        }
        if (advertParams.getActivity() != null) {
            mActivity = advertParams.getActivity();
        }
    }


    @Override
    protected boolean catchError() {
        // Returning true stops the load. Context is checked first, so when both context and
        // activity are null only one ERROR_CONTEXT is reported and recorded.
        if (mContext == null) {
            if (mCallback != null) {
                mCallback.onError(ErrorParams.ERROR_CONTEXT.getCode(), ErrorParams.ERROR_CONTEXT.getMsg());
            }
            FhNetLoader.pushRecord(posId, -1, pushData(ErrorParams.ERROR_CONTEXT), null);
            Lg.e("csjSDKLog", TypeTAG + "catchError(), 上下文context 为null");
            return true;
        }

        if (mActivity == null) {
            if (mCallback != null) {
                mCallback.onError(ErrorParams.ERROR_CONTEXT.getCode(), ErrorParams.ERROR_CONTEXT.getMsg());
            }
            FhNetLoader.pushRecord(posId, -1, pushData(ErrorParams.ERROR_CONTEXT), null);
            Lg.e("csjSDKLog", TypeTAG + "catchError(), 窗口类 Activity为null");
            return true;
        }
        return false;
    }


    @Override
    protected void loadAd() {

        // posId is the SDK code id for this placement; deep links are allowed and the load type is
        // LOAD.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(posId)
                .setSupportDeepLink(true)
                .setAdLoadType(TTAdLoadType.LOAD)
                .build();

        // A new native loader is created for every load from mContext, which is non-null here only
        // if initParams and catchError ran first.
        mTTAdNative = AdvertInitiator.get().getAdManager().createAdNative(mContext);
        PermissionTimer.checkPermission(mContext);
        // The request is recorded with status 0 and the ad config before the SDK call, so a later
        // error or show can be matched to it.
        FhNetLoader.pushRecord(posId, 0, getAdvConfig(), null);
        mAdLoadListener = new AdLoadListener();
        mTTAdNative.loadFullScreenVideoAd(adSlot, mAdLoadListener);

    }


    /**
     * 具体展示广告的代码，展示后释放已加载的广告对象
     */
    private void showAd(TTAdConstant.RitScenes ritScenes, String customScenesId) {
        // Clearing the reference right after showing means a second call only logs "load first"
        // instead of showing the same ad twice.
        if (mttFullVideoAd != null) {
            mttFullVideoAd.showFullScreenVideoAd(mActivity, ritScenes, customScenesId);
            mttFullVideoAd = null;
        } else {
            Lg.e("请先加载广告");
        }
    }


    /**
     * 获取Type信息，type表示全屏视频广告的类型。
     *
     * @param type
     */
    private String getAdType(int type) {
        // Turns the SDK's numeric full-screen type into a log label, e.g. 1 gives
        // "Playable全屏视频，type=1"; anything outside 0–3 falls through to the unknown label.
        switch (type) {
            case 0:
                return "普通全屏视频，type=" + type;
            case 1:
                return "Playable全屏视频，type=" + type;
            case 2:
                return "纯Playable，type=" + type;
            case 3:
                return "直播流，type=" + type;
        }
        return "未知类型+type=" + type;
    }


    private class AdLoadListener implements TTAdNative.FullScreenVideoAdListener {

        @Override
        public void onError(int code, String message) {
            // The SDK's own code and message go unchanged to the callback and into the -1 record.
            Lg.e("csjSDKLog", TypeTAG + "onError() : " + code + ", " + message);
            if (mCallback != null) {
                mCallback.onError(code, message);
            }
            FhNetLoader.pushRecord(posId, -1, pushData(code, message), null);
        }

        @Override
        public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
            Log.d("csjSDKLog", TypeTAG + "onFullScreenVideoAdLoad()," + "广告类型：" + getAdType(ad.getFullVideoAdType()));
            // While an ad is still held, any further ad delivered is dropped without being shown.
            if (mttFullVideoAd != null) {
                return;
            }
            mttFullVideoAd = ad;
            // Both listeners are attached before showAd, so onAdShow and the download events of
            // this ad are not missed.
            mttFullVideoAd.setFullScreenVideoAdInteractionListener(new AdLifeListener());
            //设置下载监听
            mttFullVideoAd.setDownloadListener(new DownloadStatusListener());
            // Shown immediately with the custom scene and no custom scene id; showAd then clears
            // mttFullVideoAd.
            showAd(TTAdConstant.RitScenes.CUSTOMIZE_SCENES, null);
        }

        @Override
        public void onFullScreenVideoCached() {
            Log.d("csjSDKLog", TypeTAG + "onFullScreenVideoCached()");
        }

        @Override
        public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
            Log.d("csjSDKLog", TypeTAG + "onFullScreenVideoCached() ad :" + ad);
        }
    }


    /**
     * 广告的交互监听 callback 的回调方法
     */
    private class AdLifeListener implements TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {

        @Override
        public void onAdShow() {
            Log.d("csjSDKLog", TypeTAG + "onAdShow()");
            // Status 1 marks an impression for posId.
            FhNetLoader.pushRecord(posId, 1, null);
        }

        @Override
        public void onAdVideoBarClick() {
            Log.d("csjSDKLog", TypeTAG + "onAdVideoBarClick()");
            FhNetLoader.pushRecord(posId, 2, null);
        }

        @Override
        public void onAdClose() {
            Log.d("csjSDKLog", TypeTAG + "onAdClose()");
            // Close is the only success signal sent to the callback; it fires onFinish whether or
            // not the video was watched through.
            if (mCallback != null) {
                mCallback.onFinish();
            }
            FhNetLoader.pushRecord(posId, 3, null);
        }

        @Override
        public void onVideoComplete() {
            Log.d("csjSDKLog", TypeTAG + "onVideoComplete()");
        }

        @Override
        public void onSkippedVideo() {
            Log.d("csjSDKLog", TypeTAG + "onSkippedVideo()");
            // A skip is recorded with status 4 but not forwarded; the callback hears only onError
            // and onFinish.
            FhNetLoader.pushRecord(posId, 4, null);
        }

    }


    private class DownloadStatusListener implements TTAppDownloadListener {

        @Override
        public void onIdle() {
            mHasShowDownloadActive = false;
        }

        @Override
        public void onDownloadActive(long totalBytes, long currBytes, String fileName,
                                     String appName) {
            Lg.d(TAG, "onDownloadActive==totalBytes=" + totalBytes + ",currBytes=" + currBytes
                    + ",fileName=" + fileName + ",appName=" + appName);

            // Guarded by mHasShowDownloadActive so the pause hint is logged once until onIdle
            // resets it.
            if (!mHasShowDownloadActive) {
                mHasShowDownloadActive = true;
                Lg.d("下载中，点击下载区域暂停");
            }
        }

        @Override
        public void onDownloadPaused(long totalBytes, long currBytes, String fileName,
                                     String appName) {
            Lg.d(TAG, "下载暂停，点击下载区域继续" + ",totalBytes=" + totalBytes + ",currBytes=" + currBytes
                    + ",fileName=" + fileName + ",appName=" + appName);
        }

        @Override
        public void onDownloadFailed(long totalBytes, long currBytes, String fileName,
                                     String appName) {
            Lg.e(TAG, "onDownloadFailed() 下载失败，点击下载区域重新下载" + ",totalBytes=" + totalBytes + ",currBytes=" + currBytes
                    + ",fileName=" + fileName + ",appName=" + appName);
        }

        @Override
        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            Lg.d(TAG, "下载完成，点击下载区域重新下载" + ",totalBytes=" + totalBytes + ",fileName="
                    + fileName + ",appName=" + appName);
        }


        @Override
        public void onInstalled(String fileName, String appName) {
            Lg.d(TAG, "安装完成，点击下载区域打开" + ",fileName=" + fileName + ",appName=" + appName);
        }


    }


}
