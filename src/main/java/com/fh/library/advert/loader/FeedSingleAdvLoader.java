/*
 * Loads one express feed ad from the ByteDance ad SDK for the position posId and renders it into
 * the caller's container. loadCallback stores the caller's callback and calls startLoad. loadAd
 * requests the ad sized to the container width. When ads arrive, the first one is kept in mTTAd,
 * its interaction, dislike and download listeners are bound, and showAd renders it. A successful
 * render replaces the container's children with the ad view. Errors go to the shared mCallback and
 * to FhNetLoader.pushRecord; shows and clicks go to pushRecord only.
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

class FeedSingleAdvLoader extends AbsAdvLoaderFactory {
    private static final String TAG = "FeedSingleAdvLoader";
    private static final String TypeTAG = "信息流 - ";

    private Context mContext;
    private ViewGroup mAdContainer;
    private Activity mActivity;
    private TTNativeExpressAd mTTAd;
    private BaseLoadCallback mCallback;
    /**
     * Set to true on the first onDownloadActive, so that log line is written once per loader;
     * nothing in this class sets it back to false.
     */
    private boolean mHasShowDownloadActive = false;
    private float expressViewWidth, expressViewHeight;
    private static float DEFAULT_W_H_RATIO = 2.4f; // 默认宽高比
    private TTAdDislike mTTAdDislike;
    /**
     * Number of ads asked for in the AdSlot; it stays 1 unless AdvertParams gives a non-zero
     * count. Even when several ads return, only the first is rendered.
     */
    private int mAdCount = 1;
    /**
     * Set when the ads arrive, so the render-success log shows the milliseconds spent rendering.
     */
    private long startTime = 0L;

    public FeedSingleAdvLoader(AdvertParams advertParams) {
        super(advertParams);
    }

    /**
     * 加载广告(loadAd: 加载成功 --> showAd)
     */
    @Override
    public void loadCallback(BaseLoadCallback callback) {
        // Stored before startLoad so that errors raised while loading reach the caller.
        this.mCallback = callback;
        startLoad();
    }

    @Override
    public void onRelease() {
        // Frees the SDK ad if one was loaded; before any load this does nothing.
        if (mTTAd != null) {
            mTTAd.destroy();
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

        if (advertParams.getContainer() != null) {
            mAdContainer = advertParams.getContainer();
        }

        // A count of 0 means not set, so the default of 1 is kept.
        if (advertParams.getCount() != 0) {
            mAdCount = advertParams.getCount();
        }

        // Must run after mContext and mAdContainer are assigned above, because the width is
        // measured from that container.
        initSize();
    }

    /**
     * The width is measured in dp from the container, and the height is passed as 0. For example,
     * a 360 dp wide container gives the AdSlot an accepted size of 360 x 0.
     */
    private void initSize() {
        Lg.d(TAG, "initParams(), screenWidthDp = " + UIUtils.getScreenWidthDp(mContext));
        // 代表当前的容器宽度，仅支持dp
        expressViewWidth = AdvContainerUtil.getContainerWidthDp(mContext, mAdContainer);
        // 由于高度不确定性，故设置为0，由广告按照比例自动设置高度
        expressViewHeight = 0;
        Lg.d(TAG, "initSize(),expressViewWidth = " + expressViewWidth);
        Lg.d(TAG, "initSize(),expressViewHeight = " + expressViewHeight);
    }

    @Override
    protected boolean catchError() {
        // The container is checked before the context, so when both are missing only the container
        // error is reported. Returning true signals that the load must not go ahead.
        if (this.mAdContainer == null) {
            Lg.e("csjSDKLog", TypeTAG + "catchError(), 容器 为null");
            if (mCallback != null)
                mCallback.onError(ErrorParams.ERROR_CONTAINER.getCode(), ErrorParams.ERROR_CONTAINER.getMsg());
            // Unlike the context branch, the record here carries the container error code turned
            // into text, not pushData.
            FhNetLoader.pushRecord(posId, -1, ErrorParams.ERROR_CONTAINER.getCode() + "", null);
            return true;
        }

        if (this.mContext == null) {
            Lg.e("csjSDKLog", TypeTAG + "catchError(), 上下文context 为null");
            if (mCallback != null)
                mCallback.onError(ErrorParams.ERROR_CONTEXT.getCode(), ErrorParams.ERROR_CONTEXT.getMsg());
            FhNetLoader.pushRecord(posId, -1, pushData(ErrorParams.ERROR_CONTEXT), null);
            return true;
        }

        return false;
    }

    //创建信息流广告的adSlot对象
    //请求广告，对请求回调的广告作渲染处理
    @Override
    protected void loadAd() {
        // 高度设置为0，由sdk内部根据视图宽度自适应计算
        Lg.d(TAG, "loadAd(), expressViewWidth = " + expressViewWidth + " ; expressViewHeight = " + expressViewHeight);

        // The AdSlot carries the ad position id, deep-link support, the ad count and the dp size
        // from initSize.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(posId)
                .setSupportDeepLink(true)
                .setAdCount(mAdCount)
                .setExpressViewAcceptedSize(this.expressViewWidth, this.expressViewHeight)
                .setAdLoadType(TTAdLoadType.LOAD)
                .build();

        // The inherited mTTAdNative is created again on each load from the shared ad manager of
        // AdvertInitiator, using mContext.
        mTTAdNative = AdvertInitiator.get().getAdManager().createAdNative(mContext);

        PermissionTimer.checkPermission(mContext);
        //请求广告，调用Feed广告异步请求接口
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Lg.e("csjSDKLog", TypeTAG + "onError() : " + code + ", " + message);
                // Clears whatever the container held, so a failed request leaves no earlier ad on
                // screen.
                mAdContainer.removeAllViews();
                if (mCallback != null)
                    mCallback.onError(code, message);
                FhNetLoader.pushRecord(posId, -1, pushData(code, message), null);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty list is reported to the callback as ERROR_ADV. This path returns
                // without a pushRecord, unlike the other error paths.
                if (ads == null || ads.size() == 0) {
                    Lg.e("csjSDKLog", TypeTAG + "ads 为空，未填充");
                    if (mCallback != null)
                        mCallback.onError(ErrorParams.ERROR_ADV.getCode(), ErrorParams.ERROR_ADV.getMsg());
                    return;
                }
                Log.d("csjSDKLog", TypeTAG + "onNativeExpressAdLoad(),ads数量：" + ads.size());
                // Only the first ad is used and kept for render, destroy and release.
                mTTAd = ads.get(0);
                bindAdListener(mTTAd);

                // Timing starts here, just before render, so the logged time covers rendering
                // only.
                startTime = System.currentTimeMillis();

                // render is asynchronous; its result arrives in onRenderSuccess or onRenderFail in
                // bindAdListener.
                showAd();
            }
        });
    }

    /**
     * 绑定广告交互监听(广告生命周期监听)
     */
    private void bindAdListener(TTNativeExpressAd ad) {
        // Render results and user interaction come back through this listener after showAd calls
        // render.
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                Log.d("csjSDKLog", TypeTAG + "onAdClicked() 被点击");
                //上报点击
                FhNetLoader.pushRecord(posId, 2, null);
            }

            @Override
            public void onAdShow(View view, int type) {
                Log.d("csjSDKLog", TypeTAG + "onAdShow() 展示");
                //上报展示
                FhNetLoader.pushRecord(posId, 1, null);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Lg.e("csjSDKLog", TypeTAG + "onRenderFail() : " + code + ", " + msg);
                // A render failure goes to the callback and to pushRecord, and the container is
                // left untouched.
                if (mCallback != null)
                    mCallback.onError(code, msg);
                FhNetLoader.pushRecord(posId, -1, pushData(code, msg), null);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.d("csjSDKLog", TypeTAG + "onRenderSuccess()" + (System.currentTimeMillis() - startTime));
                // Removing the old children first leaves exactly one ad view in the container.
                mAdContainer.removeAllViews();
                mAdContainer.addView(view);
            }
        });
        // The dislike dialog is attached before the download check below, so every ad gets it,
        // downloadable or not.
        bindDislike(ad, false);
        //判断广告交互类型，如果不是app下载类型(4)，则跳过设置下载监听
        if (ad.getInteractionType() != 4) {
            return;
        }
        //设置下载监听
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                // Only the first active-download event is logged; later progress events are
                // ignored.
                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true;
                    Lg.d(TAG, "下载中，点击暂停");
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                Lg.d(TAG, "下载暂停，点击继续");
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                Lg.d(TAG, "下载失败，点击重新下载");
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                Lg.d(TAG, "安装完成，点击图片打开");
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                Lg.d(TAG, "点击安装");
            }
        });
    }

    /**
     * 设置广告的不喜欢弹窗
     *
     * @param ad          填充的NativeExpressAD
     * @param customStyle 未使用
     */
    private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
        // With no dislike info or no filter words, no dialog is attached and the ad keeps the
        // SDK's default dislike behaviour.
        DislikeInfo dislikeInfo = ad.getDislikeInfo();
        if (dislikeInfo == null || dislikeInfo.getFilterWords() == null || dislikeInfo.getFilterWords().isEmpty()) {
            return;
        }
        final AdvertDislikeDialog dislikeDialog = new AdvertDislikeDialog(mContext, dislikeInfo);
        // After the user picks a reason, the callback is told the ad is finished, and the
        // container is emptied and set to GONE. The container is not made visible again anywhere
        // in this class.
        dislikeDialog.setOnDislikeItemClick(() -> {
            Log.e(TAG, "setOnDislikeItemClick " + "bindDislike()");
            //用户选择不喜欢原因后，移除广告展示
            if (mCallback != null)
                mCallback.onFinish();
            if (mAdContainer != null) {
                mAdContainer.removeAllViews();
                mAdContainer.setVisibility(View.GONE);
            }
        });
        ad.setDislikeDialog(dislikeDialog);
    }

    /**
     * 显示广告
     */
    private void showAd() {
        // Reached only from onNativeExpressAdLoad after mTTAd is set, so the toast branch covers a
        // direct call made before any load.
        if (mTTAd != null) {
            mTTAd.render();
        } else {
            TToast.show(mContext, "请先加载广告..");
        }
    }

    /**
     * 销毁广告
     */
    public void onDestroy() {
        // Does the same as onRelease: it destroys the loaded ad and leaves mTTAd pointing at it.
        if (mTTAd != null) {
            mTTAd.destroy();
        }
    }
}
