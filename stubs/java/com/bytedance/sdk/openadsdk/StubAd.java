// Stand-in for the ad SDK (not the real SDK): common base of the stand-in's ads, with the user actions tests can press.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class StubAd {

    /** Dislike reasons offered by express ads; clear it to get ads without dislike reasons. */
    public static final List<String> filterWords = new ArrayList<>(Arrays.asList("不感兴趣", "重复出现"));

    private static StubAd sCurrent;

    final Handler handler = new Handler(Looper.getMainLooper());

    /** The ad most recently shown or rendered. */
    public static StubAd current() {
        return sCurrent;
    }

    static void setCurrent(StubAd ad) {
        sCurrent = ad;
    }

    public void skip() {
        throw new IllegalStateException("skip does not apply to this ad");
    }

    public void click() {
        throw new IllegalStateException("click does not apply to this ad");
    }

    public void dislike() {
        throw new IllegalStateException("dislike does not apply to this ad");
    }

    static TextView placeholder(Context context, String text, int color) {
        TextView view = new TextView(context);
        view.setBackgroundColor(color);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setText(text);
        return view;
    }
}
