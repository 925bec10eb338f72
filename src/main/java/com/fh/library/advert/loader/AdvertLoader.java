/*
 * Routes ad requests to a concrete loader chosen by the ad's location string. Each public load
 * method either looks up the AdvertModel for a location in DataBaseLoader or takes one directly.
 * It wraps the model with the activity, an optional container and, for feeds, a count and size
 * into AdvertParams, then calls tryShowAdvert. That method runs a VIP check, a network check, a
 * location-to-loader mapping and the SDK-started flag from AdvertInitiator, in that order. The
 * first failing step reports an ErrorParams code to the callback and stops; a request that passes
 * every step is handed to the chosen loader through loadCallback.
 */
package com.fh.library.advert.loader;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.ViewGroup;

import com.fh.library.advert.callback.BaseLoadCallback;
import com.fh.library.advert.init.AdvertInitiator;
import com.fh.library.advert.interfacer.LoaderInterface;
import com.fh.library.advert.interfacer.VipStatusInterface;
import com.fh.library.advert.model.AdvertParams;
import com.fh.library.advert.model.ErrorParams;
import com.fh.library.config.FhLibConfig;
import com.fh.library.tools.database.DataBaseLoader;
import com.fh.library.tools.log.Lg;
import com.fh.library.tools.net.model.AdvertModel;

public class AdvertLoader {

    private static final String TAG = "AdvertLoader - ";

    private static class Holder {
        private static AdvertLoader instance = new AdvertLoader();
    }

    /**
     * Private, so the only instance is the one created by Holder and returned by get().
     */
    private AdvertLoader() {}

    public static AdvertLoader get() {
        return Holder.instance;
    }

    @SuppressWarnings({"JavaDoc", "unused"})

    /**
     * 开屏加载
     */
    public void loadSplash(Activity activity, ViewGroup parent, BaseLoadCallback callback) {
        // Splash uses the fixed location "open", the only name getAdvLoader maps to
        // SplashAdvLoader.
        AdvertModel model = DataBaseLoader.searchAdvert("open");
        Log.d("csjSDKLog", "loadSplash() model : " + model);
        loadSplash(model, activity, parent, callback);
    }

    public void loadSplash(String location, Activity activity, ViewGroup parent, BaseLoadCallback callback) {
        AdvertModel model = DataBaseLoader.searchAdvert(location);
        Log.d("csjSDKLog", "loadSplash() model : " + model);
        loadSplash(model, activity, parent, callback);
    }

    /**
     * Unlike every other path, a missing model ends with onFinish rather than onError; otherwise
     * the request goes through the same VIP, network and init checks as other ads.
     */
    public void loadSplash(AdvertModel model, Activity activity, ViewGroup parent, BaseLoadCallback callback) {
        if (model == null) {
            if (callback != null) callback.onFinish();
            return;
        }
        tryShowAdvert(model.getAdvert_location(), initAdvertParams(model, activity, parent), callback);
    }

    @SuppressWarnings("unused")

    /**
     * banner加载
     */
    public void loadBanner(Activity activity, ViewGroup parent) {
        // Defaults to location "neirong5" with no callback, so every outcome, errors included,
        // goes unreported.
        loadBanner("neirong5", activity, parent, null);
    }

    public void loadBanner(String location, Activity activity, ViewGroup parent) {
        loadBanner(location, activity, parent, null);
    }

    public void loadBanner(String location, Activity activity, ViewGroup parent, BaseLoadCallback callback) {
        // The banner entry points do not check the location; the loader is whatever the found
        // model's location maps to.
        AdvertModel model = DataBaseLoader.searchAdvert(location);
        Log.d("csjSDKLog", "loadBanner() model : " + model);
        showAdvert(model, activity, parent, callback);
    }

    public void loadBanner(AdvertModel model, Activity activity, ViewGroup parent, BaseLoadCallback callback) {
        showAdvert(model, activity, parent, callback);
    }

    public void loadBanner(Activity activity, ViewGroup parent, AdvertModel model, BaseLoadCallback callback) {
        Log.d("csjSDKLog", "loadBanner() model : " + model);
        showAdvert(model, activity, parent, callback);
    }

    @SuppressWarnings("ConstantConditions")

    /**
     * 插屏加载
     */
    public void loadInsert(String location, Activity activity) {
        loadInsert(location, activity, null);
    }

    public void loadInsert(String location, Activity activity, BaseLoadCallback callback) {
        AdvertModel model = DataBaseLoader.searchAdvert(location);
        Log.d("csjSDKLog", "loadInsert() model : " + model);
        // Interstitial ads get no container, so parent is passed as null.
        showAdvert(model, activity, null, callback);
    }

    public void loadInsert(AdvertModel model, Activity activity, BaseLoadCallback callback) {
        Log.d("csjSDKLog", "loadInsert() model : " + model);
        showAdvert(model, activity, null, callback);
    }

    public void loadReward(Activity activity, BaseLoadCallback callback) {
        // Reward ads are looked up under "Lock"; loadAddReward below uses "addlock", and
        // getAdvLoader maps both names to RewardAdvLoader.
        AdvertModel model = DataBaseLoader.searchAdvert("Lock");
        Log.d("csjSDKLog", "loadReward() model : " + model);
        showAdvert(model, activity, null, callback);
    }

    public void loadAddReward(Activity activity, BaseLoadCallback callback) {
        AdvertModel model = DataBaseLoader.searchAdvert("addlock");
        Log.d("csjSDKLog", "loadReward() model : " + model);
        showAdvert(model, activity, null, callback);
    }

    public void loadReward(String location, Activity activity, BaseLoadCallback callback) {
        AdvertModel model = DataBaseLoader.searchAdvert(location);
        Log.d("csjSDKLog", "loadReward() model : " + model);
        showAdvert(model, activity, null, callback);
    }

    public void loadSingleFeed(String location, Activity activity, ViewGroup parent, BaseLoadCallback callback) {
        AdvertModel model = DataBaseLoader.searchAdvert(location);
        Log.d("csjSDKLog", "load() model : " + model);
        // Count is fixed at 1; with a non-null parent, a "flow" or "flow2" model gets
        // FeedSingleAdvLoader.
        showFeedAdvert(model, activity, parent, 1, callback);
    }

    public void loadMultiFeed(String location, Activity activity, int count, BaseLoadCallback callback) {
        AdvertModel model = DataBaseLoader.searchAdvert(location);
        Log.d("csjSDKLog", "load() model : " + model);
        // No container is passed, so for "flow" or "flow2" getAdvLoader picks FeedMultiAdvLoader;
        // width and height fall back to 0 for a null model, but that case still stops in
        // showMultiFeedAdvert with ERROR_CONFIG.
        showMultiFeedAdvert(model, activity, null,
                model != null ? model.getWidth() : 0,
                model != null ? model.getHeight() : 0,
                count, callback);
    }

    public void load(String location, Activity activity, ViewGroup parent, BaseLoadCallback callback) {
        AdvertModel model = DataBaseLoader.searchAdvert(location);
        Log.d("csjSDKLog", "load() model : " + model);
        showAdvert(model, activity, parent, callback);
    }

    public void load(AdvertModel model, Activity activity, ViewGroup parent, BaseLoadCallback callback) {
        Log.d("csjSDKLog", "load() model : " + model);
        showAdvert(model, activity, parent, callback);
    }

    public void loadActive(AdvertModel model, Activity activity, ViewGroup parent, BaseLoadCallback callback) {
        Log.d("csjSDKLog", "load() model : " + model);
        showAdvert(model, activity, parent, callback);
    }

    /*
     * 显示广告/获取回调
     */

    private void showAdvert(AdvertModel model, Activity activity, ViewGroup parent, BaseLoadCallback callback) {
        // A missing model is reported as ERROR_CONFIG, the same code used for the VIP skip and an
        // unmapped location, so the code alone does not tell these cases apart.
        if (model == null) {
            if (callback != null) callback.onError(
                    ErrorParams.ERROR_CONFIG.getCode(),
                    ErrorParams.ERROR_CONFIG.getMsg());
            return;
        }
        // The loader is chosen from the model's own advert_location, not from the location string
        // the caller passed.
        tryShowAdvert(model.getAdvert_location(), initAdvertParams(model, activity, parent), callback);
    }

    private void showFeedAdvert(AdvertModel model, Activity activity, ViewGroup parent, int count, BaseLoadCallback callback) {
        //noinspection Duplicates
        if (model == null) {
            if (callback != null) callback.onError(
                    ErrorParams.ERROR_CONFIG.getCode(),
                    ErrorParams.ERROR_CONFIG.getMsg());
            return;
        }
        // Same null handling as showAdvert; only the params differ, carrying the feed count.
        tryShowAdvert(model.getAdvert_location(), initAdvertParams(model, activity, parent, count), callback);
    }

    private void showMultiFeedAdvert(AdvertModel model, Activity activity, ViewGroup parent, int width, int height, int count, BaseLoadCallback callback) {
        //noinspection Duplicates
        if (model == null) {
            if (callback != null) callback.onError(
                    ErrorParams.ERROR_CONFIG.getCode(),
                    ErrorParams.ERROR_CONFIG.getMsg());
            return;
        }
        tryShowAdvert(model.getAdvert_location(),
                initAdvertParams(model, activity, parent, width, height, count), callback);
    }

    @SuppressWarnings("SpellCheckingInspection")
    private void tryShowAdvert(String location, AdvertParams params, BaseLoadCallback callback) {
        // Checks run in a fixed order and the first failure wins: VIP skip, network, loader
        // lookup, then SDK start; with a null callback, every failure is silent.
        VipStatusInterface vipStatusInterface = AdvertInitiator.get().getVipStatusInterface();
        boolean userVip = false;
        boolean notShowAdvert = false;
        // With no VIP source registered, the user counts as non-VIP and the request always moves
        // on to the network check.
        if (vipStatusInterface != null) {
            userVip = vipStatusInterface.isUserVip();
            Log.d("csjSDKLog", "tryShowAdvert() userVip = " + userVip);
            // Splash ("open", compared ignoring case) and all other locations follow separate
            // config switches; for example, a VIP user with isVipNoAdOpen true and isVipNoAdOther
            // false skips the splash but still gets banners.
            if (location.equalsIgnoreCase("open")) {
                if (userVip && FhLibConfig.isVipNoAdOpen()) notShowAdvert = true;
            } else {
                if (userVip && FhLibConfig.isVipNoAdOther()) notShowAdvert = true;
            }
        }
        Log.d("csjSDKLog", "tryShowAdvert() notShowAdvert = " + notShowAdvert);
        if (notShowAdvert) {
            if (callback != null) {
                callback.onError(
                        ErrorParams.ERROR_CONFIG.getCode(),
                        ErrorParams.ERROR_CONFIG.getMsg());
            }
            return;
        }
        // Uses the context held in params; with no active connection the callback gets
        // ERROR_NETWORK and no loader is created.
        if (!isNetworkAvailable(params.getContext())) {
            if (callback != null) {
                callback.onError(
                        ErrorParams.ERROR_NETWORK.getCode(),
                        ErrorParams.ERROR_NETWORK.getMsg());
            }
            return;
        }
        // The switch in getAdvLoader matches exact case, unlike the "open" test above, so a
        // location of "OPEN" follows the splash VIP rule yet finds no loader and ends in
        // ERROR_CONFIG.
        LoaderInterface loader = getAdvLoader(location, params);
        Lg.d("csjSDKLog", "getAdvLoader() loader :" + loader);
        if (loader == null) {
            if (callback != null) {
                callback.onError(
                        ErrorParams.ERROR_CONFIG.getCode(),
                        ErrorParams.ERROR_CONFIG.getMsg());
            }
            return;
        }
        // The loader is already built at this point; only its loadCallback call depends on the
        // started flag from AdvertInitiator, and if the SDK has not started, ERROR_ADV_RUN is
        // reported instead.
        if (AdvertInitiator.inited()) loader.loadCallback(callback);
        else if (callback != null) {
            callback.onError(
                    ErrorParams.ERROR_ADV_RUN.getCode(),
                    ErrorParams.ERROR_ADV_RUN.getMsg());
        }
    }

    /**
     * Creates a new loader for each request from the location name; any unlisted name returns
     * null, which tryShowAdvert reports as a config error.
     */
    private LoaderInterface getAdvLoader(String location,
                                         AdvertParams params) {
        LoaderInterface loader;
        switch (location) {
            case "open":
                loader = new SplashAdvLoader(params);
                break;
            case "banner":
            case "ourbanner2":
            case "ourbanner3":
            case "neirong1":
            case "neirong2":
            case "neirong3":
            case "neirong5":
            case "neirong6":
                loader = new BannerAdvLoader(params);
                break;
            case "newinsert":
            case "activemulti":
            case "finishmulti":
            case "finishmulti2":
            case "quitmulti":
            case "chapin1":
            case "chapin2":
            case "chapin3":
            case "mainadmulti":
                loader = new NewInsertAdvLoader(params);
                break;
            case "TTFullScreenVideoAd":
                loader = new FullScreenAdvLoader(params);
                break;
            case "Lock":
            case "addlock":
                loader = new RewardAdvLoader(params);
                break;
            case "flow":
            case "flow2":
                // a container means a single feed ad, otherwise several are loaded
                if (params.getContainer() != null) {
                    loader = new FeedSingleAdvLoader(params);
                } else {
                    loader = new FeedMultiAdvLoader(params);
                }
                break;
            default:
                loader = null;
                break;
        }
        return loader;
    }

    /**
     * Returns true only when an active network exists and reports itself connected; with no active
     * network it returns false.
     */
    private boolean isNetworkAvailable(Context context) {
        //得到网络连接信息
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        //去进行判断网络是否连接
        NetworkInfo activeNetworkInfo = manager.getActiveNetworkInfo();
        if (activeNetworkInfo != null) {
            return activeNetworkInfo.isConnected();
        }
        return false;
    }

    /*
     * 初始化广告参数
     */

    private AdvertParams initAdvertParams(AdvertModel model, Activity activity, ViewGroup parent) {
        // The container may be null, as it is for interstitial and reward requests.
        return new AdvertParams.Builder()
                .setActivity(activity)
                .setModel(model)
                .setContainer(parent)
                .build();
    }

    /**
     * Adds the feed count, which is always 1 when called from showFeedAdvert.
     */
    private AdvertParams initAdvertParams(AdvertModel model, Activity activity, ViewGroup parent, int count) {
        return new AdvertParams.Builder()
                .setActivity(activity)
                .setModel(model)
                .setContainer(parent)
                .setCount(count)
                .build();
    }

    /**
     * Carries the model's width and height and the caller's count, all used by the multi-feed
     * path.
     */
    private AdvertParams initAdvertParams(AdvertModel model, Activity activity, ViewGroup parent, int width, int height, int count) {
        return new AdvertParams.Builder()
                .setActivity(activity)
                .setModel(model)
                .setContainer(parent)
                .setWidth(width)
                .setHeight(height)
                .setCount(count)
                .build();
    }
}
