package com.fh.library.advert.util;

import android.content.Context;
import android.view.ViewGroup;

/**
 * Container rules of the adverts.
 */
public class AdvContainerUtil {

    /**
     * An advert whose advert_param_2 is "1" shows inside an overlay container.
     */
    public static boolean isNeedContainer(String advertParam) {
        return "1".equals(advertParam);
    }

    /**
     * The container's laid-out width in dp; 0 without a container or before layout.
     */
    public static float getContainerWidthDp(Context context, ViewGroup container) {
        return container == null ? 0 : UIUtils.px2dp(context, container.getWidth());
    }
}
