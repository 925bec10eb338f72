/*
 * Loads a full-screen video ad for posId and shows it in mActivity as soon as it loads.
 * loadCallback keeps the callback only if it is a FullScreenLoadCallback and then calls startLoad.
 * loadAd reports a request record with the ad config and starts the load. AdLoadListener stores
 * the loaded ad, attaches AdLifeListener and DownloadStatusListener, and shows it at once. showAd
 * then drops the reference so the same ad is not shown twice. AdLifeListener reports show, bar
 * click, close and skip to pushRecord, and close and skip also go to the callback.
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
import com.fh.library.advert.callback.FullScreenLoadCallback;
import com.fh.library.advert.factory.AbsAdvLoaderFactory;
import com.fh.library.advert.init.AdvertInitiator;
import com.fh.library.advert.model.AdvertParams;
import com.fh.library.advert.model.ErrorParams;
import com.fh.library.tools.log.Lg;
import com.fh.library.tools.net.FhNetLoader;
import com.fh.library.tools.permission.PermissionTimer;

class FullScreenAdvLoader extends AbsAdvLoaderFactory {
    private static final String TAG = "FullScreenAdvLoader";
    private static final String TypeTAG = "全屏视频 - ";

    private Context mContext;
    private Activity mActivity;
    /**
     * Stays null when the callback passed in is not a FullScreenLoadCallback. In that case load,
     * close and skip events reach only pushRecord and the logs.
     */
    private FullScreenLoadCallback mCallback;
    private boolean mHasShowDownloadActive = false;
    private boolean mIsLoaded = false;
    private TTFullScreenVideoAd mttFullVideoAd;
    /**
     * Kept in a field so the load listener stays referenced by this loader while the request is in
     * flight.
     */
    private AdLoadListener mAdLoadListener;

    public FullScreenAdvLoader(AdvertParams advertParams) {
        super(advertParams);
    }

    @Override
    public void loadCallback(BaseLoadCallback callback) {
        // Any other callback type is ignored; the instanceof test also rejects null.
        if (callback != null && callback instanceof FullScreenLoadCallback)
            mCallback = (FullScreenLoadCallback) callback;
        startLoad();
    }

    @Override
    public void onRelease() {
        // Only drops the reference; nothing is destroyed. After showAd has run, the field is
        // already null.
        if (mttFullVideoAd != null)
            mttFullVideoAd = null;
    }

    @Override
    protected void initParams() {
        if (advertParams.getContext() != null) {
            mContext = advertParams.getContext();
        }

        if (advertParams.getActivity() != null) {
            mActivity = advertParams.getActivity();
        }
    }

    @Override
    protected boolean catchError() {
        // A missing context and a missing Activity both report ERROR_CONTEXT; only the log message
        // tells them apart.
        if (mContext == null) {
            if (mCallback != null)
                mCallback.onError(ErrorParams.ERROR_CONTEXT.getCode(), ErrorParams.ERROR_CONTEXT.getMsg());
            FhNetLoader.pushRecord(posId, -1, pushData(ErrorParams.ERROR_CONTEXT), null);
            Lg.e("csjSDKLog", TypeTAG + "catchError(), 上下文context 为null");
            return true;
        }

        // An Activity is required because showFullScreenVideoAd displays the ad in mActivity.
        if (mActivity == null) {
            if (mCallback != null)
                mCallback.onError(ErrorParams.ERROR_CONTEXT.getCode(), ErrorParams.ERROR_CONTEXT.getMsg());
            FhNetLoader.pushRecord(posId, -1, pushData(ErrorParams.ERROR_CONTEXT), null);
            Lg.e("csjSDKLog", TypeTAG + "catchError(), 窗口类 Activity为null");
            return true;
        }
        return false;
    }

    /**
     * 加载广告(loadAd: 加载成功 --> showAd)
     */
    @Override
    protected void loadAd() {
        // Unlike the feed loader, the AdSlot carries no size: only the position id and the load
        // type.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(posId)
                .setAdLoadType(TTAdLoadType.LOAD)
                .build();
        mTTAdNative = AdvertInitiator.get().getAdManager().createAdNative(mContext);
        PermissionTimer.checkPermission(mContext);
        mAdLoadListener = new AdLoadListener();
        // A record with the ad config is pushed before the request is sent, so each attempt is
        // recorded even if loading fails.
        FhNetLoader.pushRecord(posId, 0, getAdvConfig(), null);
        mTTAdNative.loadFullScreenVideoAd(adSlot, mAdLoadListener);
    }

    /**
     * 展示广告
     */
    private void showAd(TTAdConstant.RitScenes ritScenes, String customScenesId) {

        // Clearing the field right after showing keeps the ad from being shown a second time and
        // lets the next loaded ad be accepted.
        if (mttFullVideoAd != null) {
            mttFullVideoAd.showFullScreenVideoAd(mActivity, ritScenes, customScenesId);
            mttFullVideoAd = null;
        } else {
            Lg.e("请先加载广告");
        }

    }

    /**
     * 广告加载监听类
     */
    private class AdLoadListener implements TTAdNative.FullScreenVideoAdListener {

        @Override
        public void onError(int code, String message) {
            Lg.e("csjSDKLog", TypeTAG + "onError() : " + code + ", " + message);
            if (mCallback != null)
                mCallback.onError(code, message);
            FhNetLoader.pushRecord(posId, -1, pushData(code, message), null);
        }

        @Override
        public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
            Log.d("csjSDKLog", TypeTAG + "onFullScreenVideoAdLoad(),广告类型：" + getAdType(ad.getFullVideoAdType()));
            // A new ad is ignored while an earlier one is still held and unshown. Because showAd
            // clears the field right away, this normally happens only if a show did not finish.
            if (mttFullVideoAd != null) return;
            mttFullVideoAd = ad;
            mttFullVideoAd.setFullScreenVideoAdInteractionListener(new AdLifeListener());
            mttFullVideoAd.setDownloadListener(new DownloadStatusListener());

            // 加载成功后立即展示广告
            showAd(TTAdConstant.RitScenes.CUSTOMIZE_SCENES, null);
        }

        @Override
        public void onFullScreenVideoCached() {
            Log.d("csjSDKLog", TypeTAG + "onFullScreenVideoCached()");
        }

        /**
         * 全屏视频缓存成功回调
         */
        @Override
        public void onFullScreenVideoCached(TTFullScreenVideoAd fullScreenVideoAd) {
            Log.d("csjSDKLog", TypeTAG + "onFullScreenVideoCached() ad :" + fullScreenVideoAd);
        }
    }

    /**
     * 获取广告类型
     */
    private String getAdType(int type) {
        // Turns the SDK's full-video type into a label for the log. For example, 1 gives
        // "Playable全屏视频，type=1", and any value outside 0 to 3 falls to the unknown label.
        switch (type) {
            case 0:
                return "普通全屏视频，type=" + type;
            case 1:
                return "Playable全屏视频，type=" + type;
            case 2:
                return "纯Playable，type=" + type;
            case 3:
                return "直播流，type=" + type;
            default:
                return "未知类型+type=" + type;
        }
    }

    /**
     * 根据广告状态设置下载条信息及相关逻辑
     */
    private class DownloadStatusListener implements TTAppDownloadListener {

        @Override
        public void onIdle() {
            // Resetting on idle means the next active download writes its one-time log line again.
            mHasShowDownloadActive = false;
        }

        @Override
        public void onDownloadActive(long totalBytes, long currBytes, String fileName,
                                     String appName) {
            Lg.d(TAG, "onDownloadActive==totalBytes=" + totalBytes + ",currBytes=" + currBytes
                    + ",fileName=" + fileName + ",appName=" + appName);
            // Progress is logged on every event, but the download-active notice is logged only
            // once until onIdle resets the flag.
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
            Lg.d(TAG, "下载完成，点击下载区域重新下载" + ",totalBytes=" + totalBytes
                    + ",fileName=" + fileName + ",appName=" + appName);
        }

        @Override
        public void onInstalled(String fileName, String appName) {
            Lg.d(TAG, "安装完成，点击下载区域打开" + ",fileName=" + fileName + ",appName=" + appName);
        }
    }

    /**
     * 全屏视频广告生命周期监听
     */
    private class AdLifeListener implements TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {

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
            Log.d("csjSDKLog", TypeTAG + "onAdClose()");
            // The callback hears about the close before the close record (type 3) is pushed.
            if (mCallback != null)
                mCallback.onFinish();
            FhNetLoader.pushRecord(posId, 3, null);
        }

        @Override
        public void onVideoComplete() {
            Log.d("csjSDKLog", TypeTAG + "onVideoComplete()");
        }

        @Override
        public void onSkippedVideo() {
            Log.d("csjSDKLog", TypeTAG + "onSkippedVideo()");
            // A skip calls onSkip on the callback and pushes record type 4; it does not call
            // onFinish.
            if (mCallback != null)
                mCallback.onSkip();
            FhNetLoader.pushRecord(posId, 4, null);
        }

    }
}
