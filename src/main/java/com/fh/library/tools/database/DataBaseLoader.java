package com.fh.library.tools.database;

import android.text.TextUtils;

import com.fh.library.tools.net.model.AdvertModel;

import org.litepal.LitePal;

/**
 * Look-ups in the advert database.
 */
public class DataBaseLoader {

    /**
     * The stored advert of that location, or null.
     */
    public static AdvertModel searchAdvert(String location) {
        return LitePal.where("advert_location = ?", location).findFirst(AdvertModel.class);
    }

    /**
     * The stored advert whose advert_param_0 starts the ad SDK: the "open" advert when it has one,
     * else the first advert that has one; null when none has.
     */
    public static AdvertModel getAdvertAppId() {
        AdvertModel open = searchAdvert("open");
        if (open != null && !TextUtils.isEmpty(open.getAdvert_param_0())) {
            return open;
        }
        return LitePal.where("advert_param_0 <> ?", "").findFirst(AdvertModel.class);
    }
}
