package com.fh.library.advert.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.bytedance.sdk.openadsdk.CSJSplashAd;

/**
 * Keeps the splash card, the splash view that stays on the page: onStart when it is kept, onClose
 * when it leaves the window.
 */
public class SplashCardManager {
    private static final SplashCardManager instance = new SplashCardManager();

    public static SplashCardManager getInstance() {
        return instance;
    }

    public void init(Activity activity, CSJSplashAd splashAd, View splashView, Callback callback) {
        if (splashView == null) {
            return;
        }
        splashView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                // Posted: the view tree is still being taken down.
                new Handler(Looper.getMainLooper()).post(callback::onClose);
            }
        });
        callback.onStart();
    }

    public interface Callback {
        void onStart();

        void onClose();
    }
}
