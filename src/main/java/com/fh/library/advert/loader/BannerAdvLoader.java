/*
 * Loads one template banner ad for a configured position through the ad SDK and renders it into a
 * container the caller supplies. loadCallback stores the callback and starts loading. initParams
 * sizes the ad from the container width and the configured aspect ratio, catchError rejects a
 * missing container, a missing context or a zero size, and loadAd sends the request. On a
 * successful load the ad gets an interaction listener, dislike handling and, for some ads, a
 * download listener; render() is then called, and the rendered view replaces the container's
 * children. Requests, shows, clicks and failures are also pushed through FhNetLoader.pushRecord,
 * and all the listeners share mCallback.
 */
package com.fh.library.advert.loader;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.fh.library.advert.callback.BannerLoadCallback;
import com.fh.library.advert.callback.BaseLoadCallback;
import com.fh.library.advert.dialog.AdvertDislikeDialog;
import com.fh.library.advert.factory.AbsAdvLoaderFactory;
import com.fh.library.advert.init.AdvertInitiator;
import com.fh.library.advert.model.AdvertParams;
import com.fh.library.advert.model.ErrorParams;
import com.fh.library.advert.util.AdvContainerUtil;
import com.fh.library.advert.util.UIUtils;
import com.fh.library.tools.log.Lg;
import com.fh.library.tools.net.FhNetLoader;
import com.fh.library.tools.permission.PermissionTimer;
import com.fh.library.tools.utils.TToast;

import java.util.List;

/**
 * C 端运营位（banner） 广告 加载类
 */
class BannerAdvLoader extends AbsAdvLoaderFactory {

    private static final String TAG = "BannerAdvLoader";
    private static final String TypeTAG = "Banner - ";

    /**
     * The banner currently loaded. Each successful load destroys the previous one before replacing
     * it, and onRelease or onDestroy destroys it again.
     */
    private TTNativeExpressAd mTTAd;
    private Context mContext;
    private ViewGroup mAdContainer;
    /**
     * Set by loadCallback. Every error path checks it for null, so a load without a callback only
     * pushes records.
     */
    private BaseLoadCallback mCallback;
    //开始请求广告的时间
    private long startTime = 0;
    //模板广告需要设置期望个性化模板广告的大小,单位dp
    private float width;
    private float height;
    private Activity mActivity; //可选
    private TTAdDislike mTTAdDislike;//可选
    /**
     * Set on the first onDownloadActive and never cleared here, so the download-active log appears
     * at most once per loader.
     */
    private boolean mHasShowDownloadActive = false;//展示下载类广告 apk app

    public BannerAdvLoader(AdvertParams advertParams) {
        super(advertParams);
    }

    @Override
    public void loadCallback(BaseLoadCallback callback) {
        Lg.d(TAG, "loadCallback()");
        // Stored before startLoad, so any error or show event raised afterwards can reach the
        // callback.
        this.mCallback = callback;
        startLoad();
    }

    @Override
    public void onRelease() {
        // mTTAd stays null until an ad has loaded, so releasing before that does nothing.
        if (mTTAd != null) {
            mTTAd.destroy();
        }
    }

    @Override
    protected void initParams() {
        // Each field is overwritten only when the params supply a value. A null keeps the earlier
        // value, which starts as null, and catchError then reports a null context or container.
        if (advertParams.getContext() != null) {
            mContext = advertParams.getContext();
        }

        if (advertParams.getActivity() != null) {
            mActivity = advertParams.getActivity();
        }

        if (advertParams.getContainer() != null) {
            mAdContainer = advertParams.getContainer();
        }

        Lg.d(TAG, "initParams(), screenWidthDp = " + UIUtils.getScreenWidthDp(mContext));
        // Only the ratio of the configured width and height is used; the banner's actual width
        // comes from the container.
        int configWidth = advertModel.getWidth();
        int configHeight = advertModel.getHeight();
        Lg.d(TAG, "initParams(), configWidth = " + configWidth + "; configHeight = " + configHeight);

        // 宽度取容器宽度，高度按配置的宽高比例换算
        width = AdvContainerUtil.getContainerWidthDp(mContext, mAdContainer);
        // Float arithmetic keeps the configured aspect ratio without integer truncation. A 360dp
        // container with a 600x150 config gives height 360 * 150 / 600 = 90dp. A configured width
        // of 0 gives height 0, which catchError reports.
        height = configWidth == 0 ? 0 : width * configHeight / configWidth;

        Lg.d(TAG, "initParams(), width = " + width + "; height = " + height);
    }

    @Override
    protected boolean catchError() {
        // The checks run container, then context, then size, and stop at the first failure, so
        // each call reports and pushes at most one error. Returning true signals that failure to
        // the caller.
        if (mAdContainer == null) {
            Lg.e("csjSDKLog", TypeTAG + "catchError(), 容器为null");

            if (mCallback != null) {
                mCallback.onError(ErrorParams.ERROR_CONTAINER.getCode(), ErrorParams.ERROR_CONTAINER.getMsg());
            }

            // -1 is the status pushed on every failure path in this class; 0 marks the request, 1
            // a show and 2 a click.
            FhNetLoader.pushRecord(posId, -1, pushData(ErrorParams.ERROR_CONTAINER), null);
            return true;
        }

        if (mContext == null) {
            Lg.e("csjSDKLog", TypeTAG + "catchError(), 上下文context 为null");

            if (mCallback != null) {
                mCallback.onError(ErrorParams.ERROR_CONTEXT.getCode(), ErrorParams.ERROR_CONTEXT.getMsg());
            }

            FhNetLoader.pushRecord(posId, -1, pushData(ErrorParams.ERROR_CONTEXT), null);
            return true;
        }

        // A zero width means the container width came back as 0dp. A zero height follows from that
        // or from a configured width or height of 0.
        if (0 == width || 0 == height) {
            Lg.e("csjSDKLog", TypeTAG + "catchError(), 广告尺寸异常，未设置尺寸");

            if (mCallback != null) {
                mCallback.onError(ErrorParams.ERROR_SIZE.getCode(), ErrorParams.ERROR_SIZE.getMsg());
            }

            FhNetLoader.pushRecord(posId, -1, pushData(ErrorParams.ERROR_SIZE), null);
            return true;
        }

        return false;
    }

    @Override
    protected void loadAd() {
        Lg.d(TAG, "loadAd(), height = " + height);
        // Exactly one ad is requested, at the width and height from initParams in dp.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(posId)
                .setAdCount(1)
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(width, height)
                .setAdLoadType(TTAdLoadType.LOAD)
                .build();

        // Each loadAd call creates a new native loader from the shared ad manager.
        mTTAdNative = AdvertInitiator.get().getAdManager().createAdNative(mContext);
        PermissionTimer.checkPermission(mContext);
        // The request record and its config are pushed before the SDK call, so they are sent even
        // when the load later fails.
        FhNetLoader.pushRecord(posId, 0, getAdvConfig(), null);
        //请求广告，调用Banner广告模板广告，并设置广告监听器
        mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            //请求广告失败回调
            @Override
            public void onError(int code, String message) {
                Lg.e("csjSDKLog", TypeTAG + "loadBannerExpressAd onError(), code = " + code + ", message :" + message);
                // The SDK's own code and message go to the toast and to the pushed record, while
                // the callback receives the generic ERROR_ADV_RUN pair.
                TToast.showError(mContext.getApplicationContext(), code, message);

                if (mCallback != null) {
                    mCallback.onError(ErrorParams.ERROR_ADV_RUN.getCode(), ErrorParams.ERROR_ADV_RUN.getMsg());
                }

                FhNetLoader.pushRecord(posId, -1, pushData(code, message), null);
            }

            //请求广告成功回调
            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty result reports ERROR_ADV to the callback but pushes no record.
                if (ads == null || ads.size() == 0) {
                    if (mCallback != null) {
                        mCallback.onError(ErrorParams.ERROR_ADV.getCode(), ErrorParams.ERROR_ADV.getMsg());
                    }
                    return;
                }

                // The earlier banner from a previous load is destroyed before the field is
                // overwritten.
                if (mTTAd != null) {
                    mTTAd.destroy();
                }

                Log.d("csjSDKLog", TypeTAG + "onNativeExpressAdLoad()," + "ads size = " + ads.size());
                // Only the first ad is used, which matches the slot's count of one.
                mTTAd = ads.get(0);
                // Render timing starts here, and onRenderSuccess logs the elapsed milliseconds.
                // The slide interval set next is 30 * 1000 = 30000 ms.
                startTime = System.currentTimeMillis();
                //设置轮播的时间间隔
                mTTAd.setSlideIntervalTime(30 * 1000);

                // Listeners are bound before showAd calls render(), so the render result callbacks
                // are in place when rendering starts.
                bindAdListener(mTTAd);

                showAd();//调用show方法
                Lg.d(TAG, "onNativeExpressAdLoad,load success !");
            }
        });
    }

    /**
     * Attaches the interaction listener, then the dislike handling, then a download listener, but
     * only for ads whose interaction type is 4.
     */
    private void bindAdListener(TTNativeExpressAd ad) {
        Lg.d(TAG, "bindAdListener()");
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            //广告点击
            @Override
            public void onAdClicked(View view, int type) {
                Log.d("csjSDKLog", TypeTAG + "onAdClicked() 广告被点击");
                FhNetLoader.pushRecord(posId, 2, null);
            }

            //广告展示
            @Override
            public void onAdShow(View view, int type) {
                Log.d("csjSDKLog", TypeTAG + "onAdShow() 广告展示");
                FhNetLoader.pushRecord(posId, 1, null);
                // instanceof also covers a null callback. Callbacks of other types get no show
                // notification.
                if (mCallback instanceof BannerLoadCallback) {
                    ((BannerLoadCallback) mCallback).onShow();
                }
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Lg.e("csjSDKLog", TypeTAG + "onRenderFail(), code = " + code + ", message :" + msg);

                if (mCallback != null) {
                    // Render failures pass the SDK code and message straight through, unlike load
                    // errors, which are mapped to ERROR_ADV_RUN.
                    mCallback.onError(code, msg);
                }

                FhNetLoader.pushRecord(posId, -1, pushData(code, msg), null);
            }

            //广告展示加载成功
            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // The container's existing children are cleared first, so the new ad view becomes
                // its only child and a reload does not stack views.
                Log.d("csjSDKLog", TypeTAG + "onRenderSuccess() render suc:" + (System.currentTimeMillis() - startTime));
                //返回view的宽高 单位 dp
                mAdContainer.removeAllViews();
                mAdContainer.addView(view);
            }
        });

        bindDislike(ad);

        // 仅下载类广告需要下载监听
        if (ad.getInteractionType() != 4) {
            return;
        }

        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true;
                    Lg.d(TAG, "setDownloadListener 下载中，点击暂停");
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                Lg.d(TAG, "setDownloadListener 下载暂停，点击继续");
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                Lg.e(TAG, "setDownloadListener 下载失败，点击重新下载");
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                Lg.d(TAG, "setDownloadListener 安装完成，点击图片打开");
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                Lg.d(TAG, "setDownloadListener 点击安装");
            }
        });
    }

    private void bindDislike(TTNativeExpressAd ad) {
        Lg.d(TAG, "bindDislike()");

        DislikeInfo dislikeInfo = ad.getDislikeInfo();
        // The custom dialog is used only when the ad supplies at least one filter word. Picking an
        // item in it runs onDisLike. Without filter words the banner is left alone.
        if (dislikeInfo != null && dislikeInfo.getFilterWords() != null && !dislikeInfo.getFilterWords().isEmpty()) {
            ad.setDislikeDialog(new AdvertDislikeDialog(mContext, dislikeInfo).setOnDislikeItemClick(() -> {
                Log.e(TAG, "setOnDislikeItemClick bindDislike()");
                onDisLike();
            }));
        }
    }

    private void onDisLike() {
        // 用户选择不喜欢原因后，移除广告展示
        if (mCallback != null) {
            // The callback learns of the dismissal before the container is emptied and set GONE. A
            // later render would add a view but would not make the container visible again.
            mCallback.onFinish();
        }

        if (mAdContainer != null) {
            mAdContainer.removeAllViews();
            mAdContainer.setVisibility(View.GONE);
        }
    }

    private void showAd() {
        // Called only right after mTTAd is assigned, so on that path render() always runs; render
        // results come back through the interaction listener.
        if (mTTAd != null) {
            mTTAd.render();
        } else {
            TToast.show(mContext, "请先加载广告..");
        }
    }

    /**
     * Does the same as onRelease: destroys the current banner if one was loaded.
     */
    public void onDestroy() {
        if (mTTAd != null) {
            mTTAd.destroy();
        }
    }
}
