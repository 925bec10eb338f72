/*
 * Starts the TTAdSdk advertising SDK and records whether start-up succeeded in a static flag that
 * AdvertLoader checks before handing any request to an ad loader. initSdk first stores the
 * VIP-status source, then initializes the SDK with a config built from the app id and name, and
 * then starts it. The start result arrives through a callback whose success or fail branch sets
 * the flag and forwards the outcome to the caller's InitSDKCallback. The shared instance returned
 * by get() carries the ad manager and the VIP-status source that the loader queries.
 */
package com.fh.library.advert.init;

import android.content.Context;
import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.fh.library.advert.interfacer.VipStatusInterface;
import com.fh.library.advert.util.PermissionContorller;
import com.fh.library.tools.log.Lg;
import com.fh.library.tools.net.FhNetLoader;
import com.fh.library.tools.utils.TToast;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdvertInitiator {

    private static final String TAG = "AdvertInitiator";

    private TTAdManager mTTAdManager;

    /**
     * Static and volatile so a value written from the SDK start callback is visible to any thread
     * calling inited(); it stays false until start reports success and is set back to false on
     * failure.
     */
    private static volatile boolean sInit = false;

    private VipStatusInterface vipStatusInterface;

    private static class Holder {
        private static AdvertInitiator instance = new AdvertInitiator();
    }

    /**
     * The ad manager is fetched once, when the instance is created, and getAdManager returns that
     * same reference.
     */
    public AdvertInitiator() {
        mTTAdManager = TTAdSdk.getAdManager();
        Log.d("csjSDKLog", "穿山甲SDK版本 sdkVersion = " + mTTAdManager.getSDKVersion());
    }

    public static AdvertInitiator get() {
        return Holder.instance;
    }

    public TTAdManager getAdManager() {
        return mTTAdManager;
    }

    public static boolean inited() {
        return sInit;
    }

    public VipStatusInterface getVipStatusInterface() {
        return vipStatusInterface;
    }

    public void setVipStatusInterface(VipStatusInterface vipStatusInterface) {
        this.vipStatusInterface = vipStatusInterface;
    }

    @SuppressWarnings({"JavaDoc", "SameParameterValue"})

    public void initSdk(Context context, String appId, String appName, VipStatusInterface vipStatusInterface, InitSDKCallback callback) {
        // Stored before the SDK starts, so the loader can query VIP status whether or not start-up
        // succeeds.
        setVipStatusInterface(vipStatusInterface);
        TTAdSdk.init(context, buildConfigs(context, appId, appName));
        Lg.e("csjSDKLog", "穿山甲SDK初始化- appId = " + appId);
        // Only the success branch sets the flag that lets AdvertLoader pass requests to a loader.
        TTAdSdk.start(new TTAdSdk.Callback() {
            @Override
            public void success() {
                Log.d("csjSDKLog", "穿山甲SDK初始化成功！");
                sInit = true;
                callback.success();
            }

            @Override
            public void fail(int code, String msg) {
                Lg.e("csjSDKLog", "穿山甲SDK初始化失败！ code = " + code + ", msg =" + msg);
                sInit = false;
                // A failure is also recorded through FhNetLoader with code -1, before the caller's
                // callback runs and an error toast is shown.
                FhNetLoader.pushRecord(appId, -1, "穿山甲SDK初始化失败！", null);
                callback.fail(code, msg);
                TToast.showError(context, code, msg);
            }
        });
    }

    /**
     * Builds the SDK config from the app id and name plus fixed settings: debug off, single
     * process, notifications allowed, and permission decisions delegated to PermissionContorller.
     */
    private static TTAdConfig buildConfigs(Context context, String appId, String appName) {
        return new TTAdConfig.Builder()
                .appId(appId)
                .appName(appName)
                .titleBarTheme(1)
                .allowShowNotify(true)
                .data(getData())
                .debug(false)
                .directDownloadNetworkType(4, 6, 5)
                .supportMultiProcess(false)
                .customController(new PermissionContorller(context))
                .build();
    }

    /**
     * Produces the JSON array string [{"name":"personal_ads_type","value":"1"}] that is passed as
     * the config data; if building the JSON throws, an empty string is returned instead.
     */
    private static String getData() {
        try {
            JSONArray array = new JSONArray();
            JSONObject object = new JSONObject();
            object.put("name", "personal_ads_type");
            object.put("value", "1");
            array.put(object);

            Lg.e("csjSDKLog", "getData: " + array.toString());
            return array.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Receives the outcome of initSdk; fail carries the SDK's error code and message unchanged.
     */
    public interface InitSDKCallback {
        void success();
        void fail(int code, String msg);
    }
}
