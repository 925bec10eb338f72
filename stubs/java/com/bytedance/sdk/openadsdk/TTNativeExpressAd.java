// Stand-in for the ad SDK (not the real SDK): express (banner/feed) ad whose creative is a coloured "AD" box.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class TTNativeExpressAd extends StubAd {

    static final int COLOR = 0xFF2E7D32; // dark green

    private final Context context;
    private final float widthDp;
    private final float heightDp;
    private ExpressAdInteractionListener listener;
    private TTAppDownloadListener downloadListener;
    private TTDislikeDialogAbst dislikeDialog;
    private int slideIntervalTime;
    private View expressView;
    private boolean shown;

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    TTNativeExpressAd(Context context, float widthDp, float heightDp) {
        this.context = context;
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        this.downloadListener = listener;
    }

    /**
     * Stored only: this stub never rotates banners, whereas the real SDK uses this interval to
     * cycle banner creatives.
     */
    public void setSlideIntervalTime(int intervalMs) {
        this.slideIntervalTime = intervalMs;
    }

    /** 3: landing page (4 would mean download). */
    public int getInteractionType() {
        return 3;
    }

    /** 3: large image. */
    public int getImageMode() {
        return 3;
    }

    public DislikeInfo getDislikeInfo() {
        if (filterWords.isEmpty()) {
            return null;
        }
        List<FilterWord> words = new ArrayList<>();
        for (String word : filterWords) {
            words.add(new FilterWord(word));
        }
        return new DislikeInfo(words);
    }

    public void setDislikeDialog(TTDislikeDialogAbst dialog) {
        this.dislikeDialog = dialog;
    }

    public void render() {
        if (widthDp <= 0) {
            handler.post(() -> {
                if (listener != null) {
                    listener.onRenderFail(null, "express view width is 0", 107);
                }
            });
            return;
        }
        // A height of 0 or less is replaced by a fixed ratio of the width: 360 dp wide gives 360 /
        // 2.4 = 150 dp.
        float h = heightDp > 0 ? heightDp : widthDp / 2.4f;
        float density = context.getResources().getDisplayMetrics().density;
        View view = placeholder(context, "AD", COLOR);
        view.setLayoutParams(new ViewGroup.LayoutParams(Math.round(widthDp * density), Math.round(h * density)));
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (!shown) {
                    shown = true;
                    if (listener != null) {
                        listener.onAdShow(v, 3);
                    }
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        expressView = view;
        handler.post(() -> {
            setCurrent(this);
            if (listener != null) {
                listener.onRenderSuccess(view, widthDp, h);
            }
        });
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
    }

    public View getExpressAdView() {
        return expressView;
    }

    @Override
    public void click() {
        // Only reports the click: no landing page opens, unlike the real SDK.
        if (listener != null) {
            listener.onAdClicked(expressView, 3);
        }
    }

    @Override
    public void dislike() {
        if (dislikeDialog == null) {
            throw new IllegalStateException("no dislike dialog was set on this ad");
        }
        dislikeDialog.show();
    }
}
