package com.fh.library.tools.net.api;

import com.fh.library.tools.net.model.AdvertModel;
import com.fh.library.tools.net.model.AppUpdateModel;
import com.fh.library.tools.net.model.BaseModel;
import com.fh.library.tools.net.model.FreeTimeModel;
import com.fh.library.tools.net.model.PolicyModel;
import com.fh.library.tools.net.model.PostModel;
import com.fh.library.tools.net.model.UrlInterceptModel;
import com.fh.library.tools.net.retrofit.interceptor.AdvInterceptor;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * The advert backend's calls. The interceptors of each factory add the app's identity and sig.
 */
public interface AdvApi {
    String url_appUpdate = "/Browser/AppApi/GetAppUpdate";//应用更新
    String url_policy = "/Browser/AppApi/GetPolicy";//隐私政策
    String url_vipPayErr = "/Browser/AppApi/VipPayError";//VIP购买错误

    /**
     * An empty type gives every advert.
     */
    @GET(AdvInterceptor.url_updateAdvert)
    Observable<BaseModel<List<AdvertModel>>> getAllAdList(@Query("type") String type);

    @POST(AdvInterceptor.url_clickRate)
    Observable<BaseModel<Object>> pushRecord(@Body PostModel postModel);

    @GET(AdvInterceptor.url_intercept)
    Observable<BaseModel<List<UrlInterceptModel>>> GetWebViewH5();

    @GET(AdvInterceptor.url_freeTime)
    Observable<BaseModel<FreeTimeModel>> getAppSet();

    @GET(url_appUpdate)
    Observable<BaseModel<AppUpdateModel>> getAppUpdate(@QueryMap Map<String, String> map);

    @GET(url_policy)
    Observable<BaseModel<PolicyModel>> getPolicyUpdate();

    /**
     * A GET, because the VIP monitor's interceptor sends every request as a GET of its URL.
     */
    @GET(url_vipPayErr)
    Observable<BaseModel<Object>> vipPayErr(@QueryMap Map<String, Object> map);
}
