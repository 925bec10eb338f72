package com.fh.library.advert.multi;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

/**
 * Hands one rendered feed ad of a multi feed load to the caller, who puts its view on screen.
 */
public class MultiFeedProxy {

    private final TTNativeExpressAd ad;

    public MultiFeedProxy(TTNativeExpressAd ad) {
        this.ad = ad;
    }

    public View getExpressAdView() {
        return ad.getExpressAdView();
    }
}
