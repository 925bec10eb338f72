/*
 * Loads a splash ad through the ad SDK, shows it in a caller-supplied container and reports each
 * stage to a callback and to FhNetLoader.pushRecord. initParams copies the container, context and
 * activity from AdvertParams and reads screen sizes, catchError rejects missing pieces, and loadAd
 * builds the ad slot and starts the SDK load. When rendering succeeds, the ad is put in the
 * container, its close, download and retention-card listeners are attached, and a small timestamp
 * label is laid over it. Errors at any stage go to both mCallback.onError and pushRecord with code
 * -1, while the countdown-end and skip closes end with mCallback.onFinish.
 */
package com.fh.library.advert.loader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.fh.library.advert.callback.BaseLoadCallback;
import com.fh.library.advert.factory.AbsAdvLoaderFactory;
import com.fh.library.advert.init.AdvertInitiator;
import com.fh.library.advert.model.AdvertParams;
import com.fh.library.advert.model.ErrorParams;
import com.fh.library.advert.util.SplashCardManager;
import com.fh.library.advert.util.TTSplashAdListener;
import com.fh.library.advert.util.UIUtils;
import com.fh.library.tools.log.Lg;
import com.fh.library.tools.net.FhNetLoader;
import com.fh.library.tools.permission.PermissionTimer;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Title: 开屏广告
 */
class SplashAdvLoader extends AbsAdvLoaderFactory {
    private static final String TAG = "SplashAdvLoader";
    /**
     * Prefix for every message logged under the "csjSDKLog" tag, so splash entries can be told
     * apart from other ad types.
     */
    private static final String TypeTAG = "开屏 - ";
    private Context mContext;
    private Activity mActivity;
    private ViewGroup adContainer;
    /**
     * Set only in loadSplashAd after a successful render; the listener and card setup methods
     * return early while it is still null.
     */
    private CSJSplashAd mSplashAd = null;
    private BaseLoadCallback mCallback;

    /**
     * The three screen sizes are filled in initParams, and the two splash heights later in loadAd,
     * once the container may have been laid out.
     */
    private float screenWidthDp; //屏幕宽(dp)
    private int screenWidthPx; //屏幕宽(px)
    private int screenHeightPx; //屏幕高(px)
    private float splashHeightDp; //容器高(dp)
    private int splashHeightPx; //容器高(px)
    /**
     * Passed as the timeout argument of loadSplashAd.
     */
    private static final int AD_TIME_OUT = 6000; //广告超时时长

    //时标位置
    private static final int leftMargin = 20; //距离左边 20dp
    private static final int bottomMargin = 16; //距离底部 16dp

    public SplashAdvLoader(AdvertParams advertParams) {
        super(advertParams);
    }

    @Override
    public void loadCallback(BaseLoadCallback callback) {
        Lg.d(TAG, " loadCallback()");
        Lg.d(TAG, "posId = " + posId);
        // The callback is stored before startLoad so that any error path in this class that runs
        // during the load can already report through it.
        this.mCallback = callback;
        startLoad();
    }

    @Override
    protected void initParams() {
        Lg.d(TAG, " initParams()");
        // Each value is copied only when present, so a null from AdvertParams leaves the field as
        // it was; catchError later turns a null field into an error.
        if (null != advertParams.getContainer()) {
            adContainer = advertParams.getContainer();
        }
        if (null != advertParams.getContext()) {
            mContext = advertParams.getContext();
        }
        if (null != advertParams.getActivity()) {
            mActivity = advertParams.getActivity();
        }

        screenWidthDp = UIUtils.getScreenWidthDp(mContext);
        screenWidthPx = UIUtils.getScreenWidthInPx(mContext);
        screenHeightPx = UIUtils.getScreenHeight(mContext);
    }

    @Override
    protected boolean catchError() {
        Lg.e(TAG, " catchError()");
        if (null == adContainer) {
            FhNetLoader.pushRecord(posId, -1, pushData(ErrorParams.ERROR_CONTAINER), null);
            Lg.e("csjSDKLog", TypeTAG + "catchError(), 容器为null");
            if (null != mCallback) {
                mCallback.onError(ErrorParams.ERROR_CONTAINER.getCode(), ErrorParams.ERROR_CONTAINER.getMsg());
            }
            return true;
        }
        if (null == mActivity) {
            FhNetLoader.pushRecord(posId, -1, pushData(ErrorParams.ERROR_CONTEXT), null);
            Lg.e("csjSDKLog", TypeTAG + "catchError(), activity 为null");
            if (null != mCallback) {
                mCallback.onError(ErrorParams.ERROR_CONTEXT.getCode(), ErrorParams.ERROR_CONTEXT.getMsg());
            }
            return true;
        }
        if (null == mContext) {
            FhNetLoader.pushRecord(posId, -1, pushData(ErrorParams.ERROR_CONTEXT), null);
            Lg.e("csjSDKLog", TypeTAG + "catchError(), 上下文context 为null");
            if (null != mCallback) {
                mCallback.onError(ErrorParams.ERROR_CONTEXT.getCode(), ErrorParams.ERROR_CONTEXT.getMsg());
            }
            return true;
        }
        return false;
    }

    @Override
    protected void loadAd() {
        Lg.d(TAG, " loadAd()");
        // getHeight is 0 until the container has been laid out, so the height falls back to the
        // full screen height. For example, a 0 px container on a 2400 px screen with density 3
        // gives splashHeightPx 2400 and splashHeightDp 800.
        splashHeightPx = adContainer.getHeight();
        Lg.e(TAG, "loadAd() measuredHeight = " + adContainer.getMeasuredHeight());
        Lg.d(TAG, "loadAd() splashHeightPx = " + splashHeightPx);
        if (splashHeightPx <= 0){
            splashHeightPx = UIUtils.getScreenHeight(mContext);
        }
        splashHeightDp = UIUtils.px2dp(mContext, splashHeightPx);
        Lg.d(TAG, "loadAd() screenWidthPx = " + screenWidthPx);
        Lg.d(TAG, "loadAd() splashHeightPx = " + splashHeightPx);
        Lg.d(TAG, "loadAd() screenWidthDp = " + screenWidthDp);
        Lg.d(TAG, "loadAd() splashHeightDp = " + splashHeightDp);
        // The template size is given in dp and the image size in px, both taken as the full screen
        // width by the container height.
        final AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(posId)
                .setExpressViewAcceptedSize(screenWidthDp, splashHeightDp) //期望模板广告view的size,单位dp
                .setImageAcceptedSize(screenWidthPx, splashHeightPx)
                .setSupportDeepLink(true)
                .setAdLoadType(TTAdLoadType.LOAD)
                .build();
        mTTAdNative = AdvertInitiator.get().getAdManager().createAdNative(mContext);
        PermissionTimer.checkPermission(mContext);
        // Records code 0 with the ad config before the request is made, ahead of any success or
        // failure record for the same posId.
        FhNetLoader.pushRecord(posId, 0, getAdvConfig(), null);
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
            @Override
            public void onSplashLoadSuccess(CSJSplashAd csjSplashAd) {
                // Loading alone shows nothing; the ad is placed only in onSplashRenderSuccess.
                Log.d("csjSDKLog", TypeTAG + " loadAd() onSplashLoadSuccess()");
            }

            @Override
            public void onSplashLoadFail(CSJAdError csjAdError) {
                Lg.e("csjSDKLog", TypeTAG + " onSplashLoadFail(), code = " + csjAdError.getCode() + ", message :" + csjAdError.getMsg());
                FhNetLoader.pushRecord(posId, -1, pushData(csjAdError), null);
                if (null != mCallback) {
                    mCallback.onError(csjAdError.getCode(), csjAdError.getMsg());
                }
            }

            @Override
            public void onSplashRenderSuccess(CSJSplashAd csjSplashAd) {
                Log.d("csjSDKLog", TypeTAG + " onSplashRenderSuccess()");
                // The order matters: loadSplashAd sets mSplashAd, which the config helpers need,
                // and clears the container before showing the ad, so the timestamp added last is
                // not wiped and is drawn above the ad.
                loadSplashAd(csjSplashAd);
                initSplashAdConfigs(csjSplashAd);
                //addTimeStamp
                addTimeStampView();
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError csjAdError) {
                // Unlike onSplashLoadFail, this path calls the callback before pushing the record.
                Lg.e("csjSDKLog", TypeTAG + " onSplashRenderFail() : " + csjAdError.getCode() + " ; msg :" + csjAdError.getMsg());
                if (null != mCallback) {
                    mCallback.onError(csjAdError.getCode(), csjAdError.getMsg());
                }
                FhNetLoader.pushRecord(posId, -1, pushData(csjAdError), null);
            }
        }, AD_TIME_OUT);
    }

    /*
     * 显示开屏广告
     */
    private void loadSplashAd(CSJSplashAd csjSplashAd) {
        Lg.d(TAG, " loadSplashAd() ");
        // With a null ad only an ERROR_ADV record is pushed; the callback gets no error here.
        if (null == csjSplashAd) {
            FhNetLoader.pushRecord(posId, -1, pushData(ErrorParams.ERROR_ADV), null);
            return;
        }
        mSplashAd = csjSplashAd;
        // Clears whatever the container held, including a timestamp from an earlier render, before
        // the SDK adds its splash view.
        adContainer.removeAllViews();
        //把开屏广告放到容器addView里
        mSplashAd.showSplashView(adContainer);
    }

    /*
     * add TimeStampView
     */
    private void addTimeStampView() {
        // The FrameLayout is a rounded, tinted backing box, and the TextView inside it is the
        // label; the text's margins act as the box's padding.
        FrameLayout frameLayout = new FrameLayout(mContext);

        GradientDrawable bgColor = new GradientDrawable();
        bgColor.setColor(Color.parseColor("#3e333333")); //背景渐变颜色 纯色
        bgColor.setShape(GradientDrawable.RECTANGLE);  //形状
        bgColor.setCornerRadius(UIUtils.dp2px(mContext, 1));  //圆角

        frameLayout.setBackgroundDrawable(bgColor);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.leftMargin = UIUtils.dp2px(mContext, 2);
        layoutParams.rightMargin = UIUtils.dp2px(mContext, 2);
        layoutParams.topMargin = UIUtils.dp2px(mContext, 1);
        layoutParams.bottomMargin = UIUtils.dp2px(mContext, 1);

        TextView textView = new TextView(mContext);
        textView.setLayoutParams(layoutParams);
        textView.setTextColor(Color.parseColor("#80ffffff"));
        textView.setTextSize(9);
        // The label is "N" plus the epoch seconds with the first four digits dropped. For example,
        // 1234567890 seconds gives "567890" and the label "N567890".
        long systemTime = System.currentTimeMillis() / 1000;
        String date = "N" + String.valueOf(systemTime).substring(4);

        Lg.d(TAG, "addTimeStampView() , date : " + date);
        Lg.d(TAG, "addTimeStampView() , adContainer : " + adContainer);
        textView.setText(date);
        frameLayout.addView(textView);

        // Position depends on the container type: FrameLayout uses bottom-start gravity,
        // RelativeLayout uses parent align rules, both with the dp margins; any other ViewGroup
        // gets default layout params with no placement or margins.
        if (adContainer instanceof FrameLayout) {
            Lg.d(TAG, "addTimeStampView() FrameLayout ");
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.START | Gravity.BOTTOM;
            lp.leftMargin = UIUtils.dp2px(mContext, leftMargin);
            lp.bottomMargin = UIUtils.dp2px(mContext, bottomMargin);
            frameLayout.setLayoutParams(lp);
            ((FrameLayout) adContainer).addView(frameLayout);
        } else if (adContainer instanceof RelativeLayout) {
            Lg.d(TAG, "addTimeStampView() RelativeLayout ");
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Both START and LEFT are added so the label sits on the left edge whether the layout
            // resolves rules by direction or by absolute side.
            lp.addRule(RelativeLayout.ALIGN_PARENT_START);
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);  // 在容器左边
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM); // 在容器底部
            lp.leftMargin = UIUtils.dp2px(mContext, leftMargin);
            lp.bottomMargin = UIUtils.dp2px(mContext, bottomMargin);
            frameLayout.setLayoutParams(lp);
            ((RelativeLayout) adContainer).addView(frameLayout);
        } else {
            adContainer.addView(frameLayout);
        }

    }

    /*
     * 开屏广告相关配置
     */
    private void initSplashAdConfigs(CSJSplashAd csjSplashAd) {
        Lg.d(TAG, " initSplashAdConfigs() ");
        // Each of these steps runs after loadSplashAd has set mSplashAd, since the listener and
        // card setup return without doing anything when it is null.
        initSplashAdListener(csjSplashAd);
        initSplashDownloadListener(csjSplashAd);
        initSplashCard();
    }

    /*
     * 开屏广告监听
     */
    private void initSplashAdListener(CSJSplashAd csjSplashAd) {
        Lg.d(TAG, "initSplashAdListener()");
        // The AtomicLong gives the anonymous callback a mutable holder for the show time; if
        // onShow never ran, it stays 0 and a skip reports the full epoch milliseconds as the
        // duration.
        AtomicLong time = new AtomicLong(0);
        if (mSplashAd == null) {
            return;
        }
        mSplashAd.setSplashAdListener(new TTSplashAdListener(mActivity, new TTSplashAdListener.CardCallback() {
            @Override
            public void onShow() {
                Log.d("csjSDKLog", TypeTAG + " onShow() ");
                time.set(System.currentTimeMillis());
                // Records code 1 when the ad is shown.
                FhNetLoader.pushRecord(posId, 1, null);
            }

            @Override
            public void onError(String msg) {
                Lg.e("csjSDKLog", TypeTAG + "onError(), msg = " + msg);
                if (null != mCallback) {
                    mCallback.onError(ErrorParams.ERROR_ADV_RUN.getCode(), ErrorParams.ERROR_ADV_RUN.getMsg());
                }
                // The callback receives the fixed ERROR_ADV_RUN code and message, while the SDK's
                // own message goes only to the pushed record.
                FhNetLoader.pushRecord(posId, -1, pushData(msg), null);
            }

            @Override
            public void onClosed(int type) {
                Lg.d(TAG, "  initAndFillSplashAdv() ---onClosed(), closeType = " + type);
                // Per the log text, 2 is the countdown ending, 3 a click jump and 1 a skip; only 2
                // and 1 end the flow with onFinish, 3 just logs, and any other value does nothing.
                switch (type) {
                    //倒计时结束
                    case 2:
                        Log.d("csjSDKLog", TypeTAG + "onClosed(),开屏广告倒计时结束");
                        FhNetLoader.pushRecord(posId, 3, null);
                        if (null != mCallback) {
                            mCallback.onFinish();
                        }
                        break;
                    case 3:
                        Log.d("csjSDKLog", TypeTAG + "onClosed(),开屏广告点击 CLICK_JUMP !");
                        break;
                    case 1:
                        Log.d("csjSDKLog", TypeTAG + "onClosed(),开屏广告点击 CLICK_SKIP !");
                        // Duration shown before the skip. For example, onShow at 1000 ms and the
                        // skip at 3500 ms give 2500, which is sent as a string with code 4.
                        long l = System.currentTimeMillis() - time.get();
                        Log.d("csjSDKLog", TypeTAG + "onClosed(), CLICK_SKIP, time = " + l);
                        FhNetLoader.pushRecord(posId, 4, "" + l, null);
                        //直接跳过广告
                        if (null != mCallback) {
                            mCallback.onFinish();
                        }
                        break;
                }
            }
        }));
    }

    /*
     * 开屏广告下载监听
     */
    private void initSplashDownloadListener(CSJSplashAd csjSplashAd) {
        Lg.d(TAG, "initSplashDownloadListener()");
        // 4: 下载类广告
        if (csjSplashAd.getInteractionType() == 4) {
            if (mSplashAd == null) {
                return;
            }
            // Every callback only logs progress; none of them touches mCallback or pushes a
            // record.
            mSplashAd.setDownloadListener(new TTAppDownloadListener() {
                @Override
                public void onDownloadActive(long totalbytes, long currbytes, String fileName, String appName) {
                    Lg.d(TAG, "  下载中...");
                }

                @Override
                public void onDownloadPaused(long totalbytes, long currbytes, String fileName, String appName) {
                    Lg.d(TAG, "  下载暂停...");
                }

                @Override
                public void onDownloadFailed(long totalbytes, long currbytes, String fileName, String appName) {
                    Lg.e("ttError", "  下载失败...");
                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    Lg.d(TAG, "  下载完成...");
                }

                @Override
                public void onInstalled(String fileName, String appName) {
                    Lg.d(TAG, "  安装完成...");
                }

                @Override
                public void onIdle() {

                }
            });
        }
    }

    /*
     * 开屏广告点击挽留Card
     */
    private void initSplashCard() {
        Lg.d(TAG, "initSplashCard()");
        if (mSplashAd == null) {
            return;
        }
        //开屏广告 显示挽留card
        SplashCardManager.getInstance().init(mActivity, mSplashAd, mSplashAd.getSplashView(), new SplashCardManager.Callback() {
            @Override
            public void onStart() {
                Lg.d(TAG, " initSplashCard() onStart()");
            }

            @Override
            public void onClose() {
                Lg.d(TAG, "initSplashCard() onClose()");
                if (null != adContainer) {
                    adContainer.removeAllViews();
                }
                // Calls finish only while the activity is neither finishing nor destroyed, so a
                // second close does not finish it again.
                if (null != mActivity && !mActivity.isFinishing() && !mActivity.isDestroyed()) {
                    mActivity.finish();
                }
            }
        });
    }

    @Override
    public void onRelease() {

    }
}
