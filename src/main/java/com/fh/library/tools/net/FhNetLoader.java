/*
 * Wraps each backend request from RetrofitMethod in an observer that logs the outcome and forwards
 * it to an optional Callback, so callers never handle the reactive types. Two of the responses
 * also update the shared FhLibConfig: the app config and the URL-intercept list. Errors are passed
 * on as the throwable's message. The advert, type and config requests also hand the error on to
 * RootObserver, while the web-view and push requests stop at the callback.
 */
package com.fh.library.tools.net;

import android.util.Log;

import com.fh.library.config.FhLibConfig;
import com.fh.library.tools.callback.Callback;
import com.fh.library.tools.log.Lg;
import com.fh.library.tools.log.Logger;
import com.fh.library.tools.net.model.AdvertModel;
import com.fh.library.tools.net.model.BaseModel;
import com.fh.library.tools.net.model.FreeTimeModel;
import com.fh.library.tools.net.model.UrlInterceptModel;
import com.fh.library.tools.net.retrofit.method.RetrofitMethod;
import com.fh.library.tools.net.retrofit.observer.PushObserver;
import com.fh.library.tools.net.retrofit.observer.RootObserver;

import java.util.List;

public class FhNetLoader {

    /**获取广告列表*/
    public static void getAdvertList(Callback callback) {
        // Success needs a non-null, successful response with a non-empty list. The callback then
        // gets the bare list, not the wrapper, and every other case goes to onError with the
        // response text.
        RetrofitMethod.getAdvertList(new RootObserver<BaseModel<List<AdvertModel>>>() {
            @Override
            public void onNext(BaseModel<List<AdvertModel>> data) {
                Lg.e(Logger.netLog,"getAllAdvModels, data:" + data);
                if (callback != null) {
                    if (data != null && data.isSuccess() && data.getData() != null && data.getData().size() != 0) {
                        callback.onSuccess(data.getData());
                    } else {
                        callback.onError(data.toString());
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                Lg.e(Logger.netLog, "getAllAdvModels, error:" + e.getMessage());
                if (callback!=null){
                    callback.onError(e.getMessage());
                }
                // Runs RootObserver's own error handling after the callback has been told.
                super.onError(e);
            }
        });
    }

    /**按类型获取广告列表*/
    public static void getAdvertListByType(String advertType, Callback callback){
        RetrofitMethod.getAdvertListByType(advertType, new RootObserver<BaseModel<List<AdvertModel>>>() {
            @Override
            public void onNext(BaseModel<List<AdvertModel>> data) {
                Lg.e(Logger.netLog,"getAdvModelsByType, data:" + data);
                if (callback!=null){
                    // Unlike getAdvertList, this passes the whole response wrapper on without
                    // checking success or emptiness, so the callback must test it.
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onError(Throwable e) {
                Lg.e(Logger.netLog, "getAdvModelsByType, error:" + e.getMessage());
                if (callback!=null){
                    callback.onError(e.getMessage());
                }
                super.onError(e);
            }
        });
    }

    /**
     * Fetches the free-time config model. A non-null model from a successful response is the only
     * case that reaches onSuccess, and the early return keeps that case from also reaching
     * onError.
     */
    public static void getAppConfig(Callback callback){
        RetrofitMethod.getAppConfig(new RootObserver<BaseModel<FreeTimeModel>>() {
            @Override
            public void onNext(BaseModel<FreeTimeModel> data) {
                Lg.e(Logger.netLog, "getFreeTime, data:" + data.toString());
                // Stored in FhLibConfig before the callback, so the callback can already read the
                // new config. A failed response or null model goes to onError with the response text.
                if (data.isSuccess()) {
                    FreeTimeModel model = data.getData();
                    Lg.e(Logger.netLog, "getFreeTime, freeTimeModel:" + model);
                    if (model != null) {
                        FhLibConfig.setAppConfig(model);
                        if (callback!=null){
                            callback.onSuccess(model);
                        }
                        return;
                    }
                }
                if (callback != null) {
                    callback.onError(data.toString());
                }
            }
            @Override
            public void onError(Throwable e) {
                Lg.e(Logger.netLog, "getFreeTime, error:" + e.getMessage());
                if (callback!=null){
                    callback.onError(e.getMessage());
                }
                super.onError(e);
            }
        });
    }

    public static void getWebViewH5(Callback callback){
        // The callback gets the raw response first, even on failure. Only afterwards, and only for
        // a successful response with a non-null list, is FhLibConfig's URL-intercept list
        // replaced, so code in onSuccess still sees the previous list.
        RetrofitMethod.getWebViewH5(new RootObserver<BaseModel<List<UrlInterceptModel>>>() {
            @Override
            public void onNext(BaseModel<List<UrlInterceptModel>> data) {
                Lg.e(Logger.netLog, "getWebViewH5, data:" + data.toString());
                if (callback != null) {
                    callback.onSuccess(data);
                }
                if (data!=null && data.isSuccess()){
                    List<UrlInterceptModel> models = data.getData();
                    if (models!=null){
                        FhLibConfig.setUrlInterceptModels(models);
                    }
                }
            }
            @Override
            public void onError(Throwable e) {
                Lg.e(Logger.netLog, "getWebViewH5, error:" + e.getMessage());
                if (callback!=null){
                    callback.onError(e.getMessage());
                }
            }
        });
    }

    /**
     * Reports a push record for the app id and type, using PushObserver rather than RootObserver.
     * The response wrapper goes to the callback without a success check.
     */
    public static void pushRecord(String app_id, int type, String mobile, Callback callback) {
        RetrofitMethod.pushRecord(app_id, type, mobile,new PushObserver<BaseModel<Object>>() {
            @Override
            public void onNext(BaseModel<Object> data) {
                Lg.d("pushRecord", "data:" + data.toString());
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }
            @Override
            public void onError(Throwable e) {
                Log.e("pushRecord", "error:" + e.getMessage());
                if (callback != null) {
                    callback.onError(e.getMessage());
                }
            }
        });
    }

    /**
     * Sends the same request as the four-argument overload, with an empty string as the mobile
     * value.
     */
    public static void pushRecord(String app_id, int type, Callback callback) {
        RetrofitMethod.pushRecord(app_id, type, "",new PushObserver<BaseModel<Object>>() {
            @Override
            public void onNext(BaseModel<Object> data) {
                Lg.d("pushRecord", "data:" + data.toString());
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }
            @Override
            public void onError(Throwable e) {
                Log.e("pushRecord", "error:" + e.getMessage());
                if (callback != null) {
                    callback.onError(e.getMessage());
                }
            }
        });
    }
}
