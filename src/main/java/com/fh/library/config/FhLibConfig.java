/*
 * Holds remote app settings in static fields so any code can read them without passing objects
 * around. setAppConfig copies a FreeTimeModel into the fields, turning integer flags into booleans
 * and seconds into milliseconds, and it may also redirect OnlineServerConfig.ONLINE_SERVER. The
 * getters return whatever the last call stored, or the field defaults if it has not run yet. The
 * custom values are kept twice: in the custom_* fields, and in a shared OnlineData object that
 * getOnlineData also hands out. URL intercept rules are stored apart from this, through
 * setUrlInterceptModels.
 */
package com.fh.library.config;

import android.text.TextUtils;

import com.fh.library.tools.log.Lg;
import com.fh.library.tools.net.model.FreeTimeModel;
import com.fh.library.tools.net.model.OnlineData;
import com.fh.library.tools.net.model.UrlInterceptModel;
import com.fh.library.webview.service.OnlineServerConfig;

import java.util.List;

public class FhLibConfig {

    private final static String TAG = "FhLibConfig";
    /**
     * True only when the server sends F_IsCheck == 1; any other number gives false.
     */
    public static boolean appIsCheck;

    /**
     * Both VIP ad flags start true and keep that value until setAppConfig replaces them with
     * F_VipNoAdOpen == 1 and F_VipNoAdOther == 1.
     */
    public static boolean vipNoAdOpen = true;
    public static boolean vipNoAdOther = true;

    /**
     * 激活广告有效时长，毫秒
     */
    public static long activeAdvTime = 5 * 1000L;

    public static int noAdTimes;

    /**
     * 免费观看激励广告次数
     */
    public static int rewardFreeTimes;

    /**
     * 最大可看激励广告
     */
    public static int rewardMaxTimes;

    /**
     * 最大可看全部广告
     */
    public static int allAdvMaxTimes;

    /**
     * setAppConfig writes neither this nor disagreeADShow, so both keep the int default 0 here.
     */
    public static int enabledMark;

    public static int disagreeADShow;

    /**
     * ADV host
     */
    public static String ADV_HOST = "http://adv.example:8080";
    /**
     * ICP URL
     */
    public static String ICP_URL = "https://beian.miit.gov.cn";
    /**
     * js method
     */
    public static final String DEFAULT_JS_METHOD = "getUserInfoFromAndroid";


    /**
     * These defaults apply only until setAppConfig runs; afterwards both fields hold the bean's
     * values as given, with no fallback.
     */
    public static String payChannel = "12";
    public static String payConfirm = "0";
    public static String copyText1;
    public static String copyText2;
    public static String amapKey;
    public static String amapWebKey;
    public static String hefengKey;
    public static String hefengID;

    // 备案信息
    public static String beianCode;
    public static String beianUrl;

    private static OnlineData onlineData;

    public static String custom_id;
    public static String custom_nickname;
    public static String custom_avatar;
    public static String custom_url;
    public static int custom_img;

    /**
     * Stored by plain assignment in setUrlInterceptModels, so later changes the caller makes to
     * that list show up here too.
     */
    public static List<UrlInterceptModel> urlInterceptModels;

    /**
     * Overwrites the config fields from bean in one pass, so call it once the server reply is
     * parsed, since the getters return defaults before that. bean must not be null, because its
     * getters are called at once.
     */
    public static void setAppConfig(FreeTimeModel bean) {
        appIsCheck = bean.getF_IsCheck() == 1;
        vipNoAdOpen = bean.getF_VipNoAdOpen() == 1;
        vipNoAdOther = bean.getF_VipNoAdOther() == 1;

        // Seconds become milliseconds, and 0 means not set: 3 gives 3000 ms, while 0 falls back to
        // 5000 ms. Negative values are kept as they are. The product is computed in int
        // arithmetic, so the seconds value must stay under about 2,147,483 to keep its value.
        int adActiveTime = bean.getF_AdActiveSecond() * 1000;
        activeAdvTime = adActiveTime == 0 ? 5 * 1000L : adActiveTime;
        noAdTimes = bean.getF_NoAdTimes();
        rewardFreeTimes = bean.getF_ViewAdTimes();
        rewardMaxTimes  = bean.getF_ViewJLAdMax();
        allAdvMaxTimes  = bean.getF_ViewAllAdMax();

        beianCode   = bean.getF_BeianCode();
        beianUrl    = bean.getF_BeianUrl();

        payConfirm  = bean.getF_PayConfirm();
        payChannel  = bean.getF_PayChannel();
        copyText1   = bean.getF_CopyText1();
        copyText2   = bean.getF_CopyText2();
        amapKey     = bean.getF_GaodeKey();
        amapWebKey  = bean.getF_WebKey();
        hefengID    = bean.getF_HefengID();
        hefengKey   = bean.getF_HefengKey();

        // ONLINE_SERVER is replaced only by a non-empty custom URL; null or "" keeps the current
        // address, though custom_url below still takes the empty value.
        if (!TextUtils.isEmpty(bean.getCustom_url())) {
            OnlineServerConfig.ONLINE_SERVER = bean.getCustom_url();
        }

        custom_id = bean.getCustom_id();
        custom_nickname = bean.getCustom_nickname();
        custom_avatar = bean.getCustom_avatar();
        custom_url = bean.getCustom_url();
        custom_img = bean.getCustom_img();

        // Created lazily, as in getOnlineData, so both paths share one instance whichever runs
        // first. The custom values go into this object as well as into the static custom_* fields.
        if (null == onlineData) {
            onlineData = new OnlineData();
        }
        onlineData.setCustom_id(bean.getCustom_id());
        onlineData.setCustom_nickname(bean.getCustom_nickname());
        onlineData.setCustom_avatar(bean.getCustom_avatar());
        onlineData.setCustom_url(bean.getCustom_url());
        onlineData.setCustom_img(bean.getCustom_img());
    }

    public static boolean isAppIsCheck() {
        return appIsCheck;
    }

    public static boolean isVipNoAdOpen() {
        return vipNoAdOpen;
    }

    public static boolean isVipNoAdOther() {
        return vipNoAdOther;
    }

    public static String getAmapKey() {
        return amapKey;
    }

    public static String getAmapWebKey() {
        return amapWebKey;
    }

    public static String getCopyText1() {
        return copyText1;
    }

    public static String getCopyText2() {
        return copyText2;
    }

    public static String getHefengKey() {
        return hefengKey;
    }

    public static String getHefengID() {
        return hefengID;
    }

    public static String getBeianCode() {
        return beianCode;
    }

    public static String getBeianUrl() {
        return beianUrl;
    }

    public static String getPayConfirm() {
        return payConfirm;
    }

    public static String getPayChannel() {
        return payChannel;
    }

    public static String getCustom_id() {
        return custom_id;
    }

    public static String getCustom_nickname() {
        return custom_nickname;
    }

    public static String getCustom_avatar() {
        return custom_avatar;
    }

    public static String getCustom_url() {
        return custom_url;
    }

    public static int getCustom_img() {
        return custom_img;
    }

    public static long getActiveAdvTime() {
        return activeAdvTime;
    }

    public static int getNoAdTimes() {
        return noAdTimes;
    }

    public static int getRewardFreeTimes() {

        return rewardFreeTimes;
    }

    public static int getRewardMaxTimes() {
        return rewardMaxTimes;
    }

    public static int getAllAdvMaxTimes() {
        return allAdvMaxTimes;
    }

    public static int getEnabledMark() {
        return enabledMark;
    }

    public static int getDisagreeADShow() {
        return disagreeADShow;
    }

    /**
     * Null or empty gives false. Otherwise the result is true only for the text "1", so "01" or "
     * 1" give false.
     */
    public static boolean isPayConfirm() {
        if (TextUtils.isEmpty(payConfirm)) {
            return false;
        }
        return payConfirm.equalsIgnoreCase("1");
    }




    /**
     * Before setAppConfig runs, this returns an empty OnlineData. setAppConfig later fills that
     * same object, so a caller that kept the reference sees the new custom values.
     */
    public static OnlineData getOnlineData() {
        if (null == onlineData) {
            onlineData = new OnlineData();
        }
        return onlineData;
    }

    /**
     * A null or empty list is stored without logging; otherwise each model is written to the error
     * log, one line per entry.
     */
    public static void setUrlInterceptModels(List<UrlInterceptModel> list) {
        urlInterceptModels = list;

        if (null != urlInterceptModels && urlInterceptModels.size() > 0) {
            for (UrlInterceptModel model : urlInterceptModels)
                Lg.e(TAG, "model: " + model.toString());
        }
    }

    public static List<UrlInterceptModel> getUrlInterceptModels() {
        return urlInterceptModels;
    }
}
