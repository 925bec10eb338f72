/*
 * Starts the library's network calls. Each public method obtains an AdvApi service from one of
 * four Retrofit factories and builds any parameters the call needs. It then subscribes the
 * caller's observer, with the request on an RxJava IO thread and the result delivered on the
 * Android main thread. Calls return at once; the outcome reaches the caller only through that
 * observer. Advert lists, web-view URL lists, app settings and update info come from
 * RetrofitFactoryGet. Click records, the policy and VIP payment errors each use their own factory.
 */
package com.fh.library.tools.net.retrofit.method;

import com.fh.library.config.FhLibInit;
import com.fh.library.tools.log.Lg;
import com.fh.library.tools.net.api.AdvApi;
import com.fh.library.tools.net.model.AdvertModel;
import com.fh.library.tools.net.model.AppUpdateModel;
import com.fh.library.tools.net.model.BaseModel;
import com.fh.library.tools.net.model.FreeTimeModel;
import com.fh.library.tools.net.model.PolicyModel;
import com.fh.library.tools.net.model.PostModel;
import com.fh.library.tools.net.model.UrlInterceptModel;
import com.fh.library.tools.net.retrofit.factory.RetrofitFactoryGet;
import com.fh.library.tools.net.retrofit.factory.RetrofitFactoryPolicy;
import com.fh.library.tools.net.retrofit.factory.RetrofitFactoryPush;
import com.fh.library.tools.net.retrofit.factory.RetrofitVipMonitor;
import com.fh.library.tools.net.retrofit.observer.PushObserver;
import com.fh.library.tools.net.retrofit.observer.RootObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RetrofitMethod {
    private static final String TAG = "RetrofitMethod";

    /**
     * Keys of the query map built in getAppUpdate, filled from FhLibInit at call time.
     */
    public static final String APP_NAME = "appname";
    public static final String APP_CHANNEL = "channel";

    /**
     * 获取所有广告列表
     * @param observer
     */
    public static void getAdvertList(RootObserver<BaseModel<List<AdvertModel>>> observer){
        Lg.d("---getAdvertList---", " request data : null ");
        // Both advert methods share one request path; this one passes an empty type string.
        getAdvertListByType("", observer);
    }


    /**
     * 获取指定广告列表
     * @param ad_type
     * @param observer
     */
    public static void  getAdvertListByType(String ad_type, RootObserver<BaseModel<List<AdvertModel>>> observer) {
        Lg.d("---getAdvertListByType---", " request data : null ");
        // A fresh AdvApi proxy is created from RetrofitFactoryGet.get() on every call; subscribe
        // returns nothing, so the observer is the only handle on the request.
        RetrofitFactoryGet.get().create(AdvApi.class)
                .getAllAdList(ad_type)
                .subscribeOn(Schedulers.io())               //请求在新的线程中执行
                .observeOn(AndroidSchedulers.mainThread())  //请求完成后在主线程中执行
                .subscribe(observer);
    }


    /**
     * 广告浏览、点击次数记录
     * @param influenceId
     * @param infoId
     * @param strImei
     * @param observer
     */
    public static void pushRecord(String influenceId, int infoId, String strImei, PushObserver<BaseModel<Object>> observer) {
        Lg.d("pushRecord", " request data : id " + influenceId + " ; type = " + infoId + " ; code = " + strImei);
        // The three arguments are wrapped in one PostModel sent as the request object, through
        // RetrofitFactoryPush and with a PushObserver rather than a RootObserver.
        PostModel postModel = new PostModel(influenceId, infoId, strImei);
        RetrofitFactoryPush.get().create(AdvApi.class)
                .pushRecord(postModel)
                .subscribeOn(Schedulers.io())               //请求在新的线程中执行
                .observeOn(AndroidSchedulers.mainThread())  //请求完成后在主线程中执行
                .subscribe(observer);
    }

    /**
     * 网址拦截 实体集合
     * @param observer
     */
    public static void getWebViewH5(RootObserver<BaseModel<List<UrlInterceptModel>>> observer) {
        Lg.d("---GetWebViewH5---", " request data : null ");
        RetrofitFactoryGet.get().create(AdvApi.class)
                .GetWebViewH5()
                .subscribeOn(Schedulers.io())               //请求在新的线程中执行
                .observeOn(AndroidSchedulers.mainThread())  //请求完成后在主线程中执行
                .subscribe(observer);
    }

    /**
     * Fetches the app settings through the GET factory, with no parameters added here.
     */
    public static void getAppConfig(RootObserver<BaseModel<FreeTimeModel>> observer) {
        Lg.d("---getAppSettings---", " request data : null ");
        RetrofitFactoryGet.get().create(AdvApi.class)
                .getAppSet()
                .subscribeOn(Schedulers.io())               //请求在新的线程中执行
                .observeOn(AndroidSchedulers.mainThread())  //请求完成后在主线程中执行
                .subscribe(observer);
    }


    /**
     * 获取应用更新信息
     */
    public static void getAppUpdate(RootObserver<BaseModel<AppUpdateModel>> observer) {
        Lg.d("---getAppUpdate---", " request data : null ");
        // The package and channel are read when this method runs, so values set in FhLibInit later
        // do not affect a call already made.
        Map<String, String> map = new HashMap<>();
        map.put(APP_NAME, FhLibInit.mPkg);
        map.put(APP_CHANNEL, FhLibInit.mChannel);

        RetrofitFactoryGet.get().create(AdvApi.class)
                .getAppUpdate(map)
                .subscribeOn(Schedulers.io())               //请求在新的线程中执行
                .observeOn(AndroidSchedulers.mainThread())  //请求完成后在主线程中执行
                .subscribe(observer);
    }

    /**
     * 获取应用政策协议
     */
    public static void getPolicyUpdate(RootObserver<BaseModel<PolicyModel>> observer) {
        Lg.d("---getPolicyUpdate---", " request data : null ");
        // Uses RetrofitFactoryPolicy, so the request goes through a different Retrofit instance
        // than the other GET calls.
        RetrofitFactoryPolicy.get().create(AdvApi.class)
                .getPolicyUpdate()
                .subscribeOn(Schedulers.io())               //请求在新的线程中执行
                .observeOn(AndroidSchedulers.mainThread())  //请求完成后在主线程中执行
                .subscribe(observer);
    }

    /**
     * 推送Vip购买错误
     */
    public static void pushVipError(HashMap<String, Object> map, RootObserver<BaseModel<Object>> observer) {
        // map.toString() throws a NullPointerException on a null map, before any request is
        // created.
        Lg.d("vipMonitor", "RetrofitMethod---pushVipError(), map :" + map.toString());
        // The map is passed through unchanged to vipPayErr via the RetrofitVipMonitor factory.
        RetrofitVipMonitor.get().create(AdvApi.class)
                .vipPayErr(map)
                .subscribeOn(Schedulers.io())               //请求在新的线程中执行
                .observeOn(AndroidSchedulers.mainThread())  //请求完成后在主线程中执行
                .subscribe(observer);
    }

}
