package com.fh.library.advert.util;

import android.content.Context;

/**
 * Screen sizes and unit conversions. Without a context every size is 0, which the loaders report
 * as a missing context.
 */
public class UIUtils {

    public static float getScreenWidthDp(Context context) {
        return px2dp(context, getScreenWidthInPx(context));
    }

    public static int getScreenWidthInPx(Context context) {
        return context == null ? 0 : context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context == null ? 0 : context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float px2dp(Context context, float px) {
        return context == null ? 0 : px / context.getResources().getDisplayMetrics().density;
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
