/*
 * Requests several template feed ads at once through the ad SDK, renders each of them, and gives
 * the caller a list of wrappers for those that rendered. initParams takes the context, the ad
 * count and the configured size, catchError rejects only a missing context, and loadAd sends the
 * request. When the ads arrive, each one gets an interaction listener that counts render results
 * in a shared counter, and the list goes to onLoadFeedAds once every ad has reported. Load errors,
 * render failures, shows and clicks are pushed through FhNetLoader.pushRecord.
 */
package com.fh.library.advert.loader;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.fh.library.advert.callback.BaseLoadCallback;
import com.fh.library.advert.callback.FeedMultiLoadBack;
import com.fh.library.advert.factory.AbsAdvLoaderFactory;
import com.fh.library.advert.init.AdvertInitiator;
import com.fh.library.advert.model.AdvertParams;
import com.fh.library.advert.model.ErrorParams;
import com.fh.library.advert.multi.MultiFeedProxy;
import com.fh.library.tools.log.Lg;
import com.fh.library.tools.net.FhNetLoader;
import com.fh.library.tools.permission.PermissionTimer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * C 端信息流广告多广告加载类
 */
class FeedMultiAdvLoader extends AbsAdvLoaderFactory {

    private static final String TAG = "FeedMultiAdvLoader";
    private static final String TypeTAG = "信息流 - ";

    private Context mContext;
    /**
     * Set only when the callback passed to loadCallback is a FeedMultiLoadBack. Any other type
     * leaves it null, and the loader then runs without notifying anyone.
     */
    private FeedMultiLoadBack mCallback;
    /**
     * The ad list from the most recent load, which onRelease and onDestroy destroy.
     */
    private List<TTNativeExpressAd> mTTAds;
    //模板广告需要设置期望个性化模板广告的大小,单位dp
    private float expressViewWidth;
    private float expressViewHeight;
    private Activity mActivity;
    /**
     * Three ads per request by default, replaced by any nonzero count from the params.
     */
    private int mAdCount = 3;//一次请求的广告数量

    public FeedMultiAdvLoader(AdvertParams advertParams) {
        super(advertParams);
    }

    @Override
    public void loadCallback(BaseLoadCallback callback) {
        if (callback != null && callback instanceof FeedMultiLoadBack) {
            this.mCallback = (FeedMultiLoadBack) callback;
        }

        startLoad();
    }

    @Override
    public void onRelease() {
        if (mTTAds != null) {
            for (TTNativeExpressAd ad : mTTAds) {
                if (ad != null) {
                    ad.destroy();
                }
            }
        }
    }

    @Override
    protected void initParams() {
        if (advertParams.getContext() != null) {
            mContext = advertParams.getContext();
        }

        if (advertParams.getActivity() != null) {
            mActivity = advertParams.getActivity();
        }

        if (advertParams.getCount() != 0) {
            mAdCount = advertParams.getCount();
        }

        initSize();
    }

    /**
     * 设置广告的原生样式宽高
     */
    private void initSize() {
        // Configured sizes of 0 or less fall back to a width of 330 dp and a height of 0. For
        // example, a 0x0 config requests 330 x 0.
        if (advertModel.getWidth() > 0) {
            expressViewWidth = advertModel.getWidth();
        } else {
            expressViewWidth = 330;
        }

        if (advertModel.getHeight() > 0) {
            expressViewHeight = advertModel.getHeight();
        } else {
            expressViewHeight = 0;
        }
    }

    @Override
    protected boolean catchError() {
        // Only the context is checked, because this loader takes no container and its width always
        // has a fallback.
        if (mContext == null) {
            Lg.e("csjSDKLog", TypeTAG + "catchError(), 上下文context 为null");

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
        Log.d(TAG, "loadAd(), expressViewWidth = " + expressViewWidth + " ; expressViewHeight = " + expressViewHeight);
        // mAdCount ads are requested in one call, at the size set by initSize.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(posId)
                .setSupportDeepLink(true)
                .setAdCount(mAdCount)
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                .setAdLoadType(TTAdLoadType.LOAD)
                .build();

        mTTAdNative = AdvertInitiator.get().getAdManager().createAdNative(mContext);
        PermissionTimer.checkPermission(mContext);
        //调用feed广告异步请求接口
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Lg.e("csjSDKLog", TypeTAG + "onError() : " + code + ", " + message);
                if (mCallback != null) {
                    // Load errors pass the SDK code and message unchanged to both the callback and
                    // the record.
                    mCallback.onError(code, message);
                }
                FhNetLoader.pushRecord(posId, -1, pushData(code, message), null);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    Lg.e("csjSDKLog", TypeTAG + "ads 为空，未填充");
                    if (mCallback != null) {
                        mCallback.onError(ErrorParams.ERROR_ADV.getCode(), ErrorParams.ERROR_ADV.getMsg());
                    }
                    return;
                }

                Log.d("csjSDKLog", TypeTAG + "onNativeExpressAdLoad(),ads数量：" + ads.size());
                // Kept so onRelease and onDestroy can destroy these ads.
                mTTAds = ads;
                // Render results arrive after render() returns. This list is handed to the callback
                // once every ad has reported, and it only contains ads whose render succeeded.
                List<MultiFeedProxy> proxies = new ArrayList<>();
                // Counts reported renders, whether they succeeded or failed, and each report
                // compares the count with ads.size(). For example, with 3 ads where one fails and
                // two succeed in a listed image mode, the third report delivers a list of 2
                // proxies.
                AtomicInteger rendered = new AtomicInteger();

                for (TTNativeExpressAd ad : ads) {
                    // Each ad gets its own listener, which captures the shared proxies list and
                    // counter; render() is called right after it is attached.
                    ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int type) {
                            Log.d("csjSDKLog", TypeTAG + "onAdClicked() 被点击");
                            FhNetLoader.pushRecord(posId, 2, null);
                        }

                        @Override
                        public void onAdShow(View view, int type) {
                            Log.d("csjSDKLog", TypeTAG + "onAdShow() 展示");
                            FhNetLoader.pushRecord(posId, 1, null);
                        }

                        @Override
                        public void onRenderFail(View view, String msg, int code) {
                            Lg.e("csjSDKLog", TypeTAG + "onRenderFail() : " + code + ", " + msg);
                            // A failed ad still reports onError to the callback, so the callback
                            // can receive onError calls followed by onLoadFeedAds, with an empty
                            // list if every ad failed.
                            if (mCallback != null) {
                                mCallback.onError(code, msg);
                            }

                            FhNetLoader.pushRecord(posId, -1, pushData(code, msg), null);
                            // Failures count toward the total, so the list is still delivered when
                            // some ads fail.
                            if (rendered.incrementAndGet() == ads.size() && mCallback != null) {
                                mCallback.onLoadFeedAds(proxies);
                            }
                        }

                        @Override
                        public void onRenderSuccess(View view, float width, float height) {
                            Log.d("csjSDKLog", TypeTAG + "onRenderSuccess()");

                            //内容模式
                            switch (ad.getImageMode()) {
                                case 2:
                                case 3:
                                case 4:
                                case 5:
                                case 16:
                                case 15:
                                case 166:
                                    proxies.add(new MultiFeedProxy(ad));
                                    break;
                                default:
                                    break;
                            }
                            if (rendered.incrementAndGet() == ads.size() && mCallback != null) {
                                mCallback.onLoadFeedAds(proxies);
                            }
                        }
                    });

                    // 渲染 ExpressView
                    ad.render();
                }
            }
        });
    }

    /**
     * Does the same as onRelease: destroys every non-null ad from the last load.
     */
    public void onDestroy() {
        if (mTTAds != null) {
            for (TTNativeExpressAd ad : mTTAds) {
                if (ad != null) {
                    ad.destroy();
                }
            }
        }
    }
}
