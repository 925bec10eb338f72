/*
 * Builds OkHttp interceptors that stamp outgoing requests with the app's package, channel and
 * version code from FhLibInit's static fields, either as URL query parameters or inside a JSON
 * body. The GET, VIP-monitor and POST interceptors also attach a sig value. That value is a
 * comma-joined string of package, brand, model, OS release, device id and Unix seconds, passed
 * through EncryptUtil.encrypt. addHeaderAndParamsInterceptor adds headers first, then sends GET
 * requests to initGetRequest and POST requests to initPostRequest. Those two change the URL or
 * body only for endpoint paths named by the url_ constants. Each lambda interceptor here hands one
 * request to chain.proceed and returns that response.
 */
package com.fh.library.tools.net.retrofit.interceptor;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.fh.library.config.FhLibInit;
import com.fh.library.tools.log.Lg;
import com.fh.library.tools.net.model.FreeTimeReq;
import com.fh.library.tools.net.retrofit.encrypt.EncryptUtil;
import com.google.gson.Gson;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Locale;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import okio.Buffer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static factories and constants; the interceptors keep no state of their own and read
 * FhLibInit and Build afresh on every request.
 */
public class AdvInterceptor {
    private static final String TAG = "AdvInterceptor";

    public static final Charset UTF_8 = Charset.forName("UTF-8");

    public static final String url_intercept = "/Browser/AppApi/GetWebViewH5";//网址拦截url
    /**
     * url_freeTime, url_updateAdvert and url_clickRate are matched with String.contains against
     * the whole URL string, so the path matching anywhere in it, query included, selects the
     * branch.
     */
    public static final String url_freeTime = "/Browser/AdApi/GetAppSet";//获取应用配置
    public static final String url_updateAdvert = "/LR_WaterMark/AppData/GetAllAdList";//获取所有广告条目
    public static final String url_clickRate = "/LR_WaterMark/AppData/InfoView";//广告浏览、点击次数

    /**
     * 日志拦截器
     *
     * @return
     */
    public static HttpLoggingInterceptor LoggingInterceptor() {
        //定制日志格式
        return new HttpLoggingInterceptor(message -> Log.d("netLog", "interceptor() :" + message)).setLevel(HttpLoggingInterceptor.Level.BASIC);
    }

    /**
     * 添加拦截 GET
     *
     * @return
     */
    public static Interceptor addGetInterceptor() {
        // Appends signing parameters to whatever query the URL already has; addQueryParameter adds
        // rather than replaces, so an existing F_Package stays next to the new one.
        return chain -> {
            Request originalRequest = chain.request();
            HttpUrl url = originalRequest.url();

            HttpUrl.Builder builder = url.newBuilder();

            // Seconds since the epoch, not milliseconds; for example 12345 ms becomes 12.
            long time = System.currentTimeMillis() / 1000;
            StringBuffer sb = new StringBuffer();
            // Commas inside brand and model become hyphens so the six fields stay comma-separated,
            // e.g. a model "A,B" is written as "A-B"; package, release and device id are not
            // filtered.
            sb.append(FhLibInit.mPkg)
                    .append(",").append(Build.BRAND.replace(",", "-"))
                    .append(",").append(Build.MODEL.replace(",", "-"))
                    .append(",").append(Build.VERSION.RELEASE)
                    .append(",").append(FhLibInit.mDeviceOid)
                    .append(",").append(time);

            Lg.d("netLog", "addGetInterceptor() buffer = " + sb.toString());
            // Brand, model, release, device id and time are not sent as their own parameters; they
            // reach the server only inside sig.
            String encrypt = EncryptUtil.encrypt(sb.toString());
            Lg.d("netLog", "addGetInterceptor() sig = " + encrypt);

            builder.addQueryParameter("F_Package", FhLibInit.mPkg)
                    .addQueryParameter("F_Channel", FhLibInit.mChannel)
                    .addQueryParameter("F_VersionCode", FhLibInit.mVersionCode + "")
                    .addQueryParameter("sig", encrypt);

            Lg.d("netLog", "请求地址:" + url.toString());
            Lg.d("netLog", "请求参数：" + new Gson().toJson(originalRequest.body()));

            Request newRequest = new Request.Builder()
                    .url(builder.build())
                    .get()
                    .build();

            Lg.d("netLog", "新请求地址:" + builder.build().toString());
            Lg.d("netLog", "新请求参数：" + new Gson().toJson(newRequest.body()));

            return chain.proceed(newRequest);
        };
    }

    /**
     * Adds only a package query parameter, with no signature, and keeps the rest of the original
     * request through newBuilder.
     */
    public static Interceptor policyInterceptor() {
        return chain -> {
            Request request = chain.request();
            //获取请求参数
            HttpUrl oldUrl = request.url();
            Log.d("netLog", "policyInterceptor()  ,url = " + oldUrl.toString());
            HttpUrl newUrl = oldUrl.newBuilder()
                    .addQueryParameter("package", FhLibInit.mPkg)
                    .build();
            return chain.proceed(request.newBuilder().url(newUrl).build());
        };
    }


    /**
     * Builds the same signed string and the same four query parameters as addGetInterceptor,
     * differing only in log text, so a change to the signed fields has to be made here, there and
     * in addPostInterceptor alike.
     */
    public static Interceptor vipMonitorInterceptor() {
        return chain -> {
            Request originalRequest = chain.request();
            HttpUrl url = originalRequest.url();

            HttpUrl.Builder builder = url.newBuilder();

            long time = System.currentTimeMillis() / 1000;
            StringBuffer sb = new StringBuffer();
            sb.append(FhLibInit.mPkg)
                    .append(",").append(Build.BRAND.replace(",", "-"))
                    .append(",").append(Build.MODEL.replace(",", "-"))
                    .append(",").append(Build.VERSION.RELEASE)
                    .append(",").append(FhLibInit.mDeviceOid)
                    .append(",").append(time);


            Lg.d("netLog", "--- addMonitorInterceptor() buffer = " + sb.toString());
            String sig = EncryptUtil.encrypt(sb.toString());
            Lg.d("netLog", "--- addMonitorInterceptor() sig = " + sig);

            builder.addQueryParameter("F_Package", FhLibInit.mPkg)
                    .addQueryParameter("F_Channel", FhLibInit.mChannel)
                    .addQueryParameter("F_VersionCode", FhLibInit.mVersionCode + "")
                    .addQueryParameter("sig", sig);

            Lg.d("netLog", "--- addMonitorInterceptor() 请求地址:" + url.toString());
            Lg.d("netLog", "--- addMonitorInterceptor() 请求参数：" + new Gson().toJson(originalRequest.body()));

            Request newRequest = new Request.Builder()
                    .url(builder.build())
                    .get()
                    .build();

            Lg.d("netLog", "--- addMonitorInterceptor() 新请求地址:" + builder.build().toString());
            Lg.d("netLog", "--- addMonitorInterceptor() 新请求参数：" +new Gson().toJson(newRequest.body()));


            return chain.proceed(newRequest);
        };
    }

    /**
     * 添加拦截 POST
     *
     * @return
     */
    public static Interceptor addPostInterceptor() {
        // Puts the signing fields into the JSON body instead of the URL.
        return chain -> {
            Request request = chain.request();

            //获得原始参数 记住：无论在哪提交数据，都是将数据转为字符串，存在RequestBody里面，配合MediaType转换为特定的数据流，一起提交到服务器。
            RequestBody body = request.body();
            //记录器：Okio中的一个类
            Buffer buffer = new Buffer();
            // The body is serialised into memory and read back as UTF-8 text so it can be parsed
            // as JSON and extended.
            body.writeTo(buffer);//将原始请求参数body ，放到 Okio中的二进制记录器Buffer中
            String parameterStr = buffer.readUtf8();//读取字符串
            Log.d("netLog", "params origin parameterStr = " + parameterStr);

            // An empty body becomes {}. A body that is not a JSON object makes the constructor
            // throw, and the catch below sends the request on as it came, so its parameters stay.
            JSONObject jsonObject = new JSONObject();
            try {
                if (TextUtils.isEmpty(parameterStr)) {
                    jsonObject = new JSONObject();
                } else {
                    jsonObject = new JSONObject(parameterStr);
                }

                long time = System.currentTimeMillis() / 1000;
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append(FhLibInit.mPkg)
                        .append(",").append(Build.BRAND.replace(",", "-"))
                        .append(",").append(Build.MODEL.replace(",", "-"))
                        .append(",").append(Build.VERSION.RELEASE)
                        .append(",").append(FhLibInit.mDeviceOid)
                        .append(",").append(time);

                Lg.d("netLog", "--- addPostInterceptor() stringBuffer = " + stringBuffer.toString());
                String sig = EncryptUtil.encrypt(stringBuffer.toString());
                Lg.d("netLog", "--- addPostInterceptor() sig = " + sig);

                // put overwrites keys the caller already set, so caller values for these four
                // names are replaced; F_VersionCode goes in with mVersionCode's own type, not
                // converted to a string as in the GET interceptors.
                jsonObject.put("F_Package", FhLibInit.mPkg);
                jsonObject.put("F_Channel", FhLibInit.mChannel);
                jsonObject.put("F_VersionCode", FhLibInit.mVersionCode);
                jsonObject.put("sig", sig);

            } catch (Exception e) {
                e.printStackTrace();
                Log.e("netLog", "error: " + e.getMessage());
                return chain.proceed(request);
            }

            // A missing, empty or application/octet-stream content type falls back to JSON in
            // UTF-8; any other declared type is passed on unchanged with the new body.
            MediaType mediaType = request.body().contentType();

            if (mediaType == null || TextUtils.isEmpty(mediaType.toString()) || mediaType.toString().equalsIgnoreCase("application/octet-stream")) {
                mediaType = MediaType.parse("application/json;charset=UTF-8");
            }

            Log.d("netLog", "addPostInterceptor new params = " + jsonObject.toString());
            Log.d("netLog", "addPostInterceptor mediaType = " + mediaType);
            RequestBody newBody = RequestBody.create(jsonObject.toString(), mediaType);

            // post() also sets the method to POST while keeping the original URL and headers.
            return chain.proceed(request.newBuilder().post(newBody).build());
        };
    }

    /**
     * 添加请求头和 GET ，POST 请求的参数
     *
     * @return
     */
    public static Interceptor addHeaderAndParamsInterceptor() {
        // addHeader appends rather than replaces, so a request that already carries, say, a
        // Content-Type header ends up with two values for it.
        return chain -> {
            Request request = chain.request();
            //获取请求方式
            String method = request.method();

            Request newRequest = request.newBuilder()
                    .addHeader("Content-Type", "application/json")
                    .addHeader("package", FhLibInit.mPkg)
                    .addHeader("version", FhLibInit.mVersionCode + "")
                    .addHeader("channel", FhLibInit.mChannel)
                    .addHeader("brand", Build.BRAND)
                    .build();


            Log.d("netLog", "channel = " + FhLibInit.mChannel);
            Log.d("netLog", "brand = " + Build.BRAND);
            Log.d("netLog", "method = " + method);

            // Methods are compared ignoring case; PUT, DELETE and the rest go on with the new
            // headers only.
            if (method.equalsIgnoreCase("GET")) {
                return initGetRequest(chain, newRequest);
            } else if (method.equalsIgnoreCase("POST")) {
                return initPostRequest(chain, newRequest);
            }

            return chain.proceed(newRequest);
        };
    }


    private static Response initGetRequest(Interceptor.Chain chain, Request request) throws IOException {
        HttpUrl oldUrl = request.url();
        HttpUrl newUrl;
        // Only URLs containing url_updateAdvert gain appName, channel, versionCode and brand query
        // parameters; any other GET URL is sent as it is.
        if (oldUrl.toString().contains(url_updateAdvert)) {
            newUrl = oldUrl.newBuilder()
                    .addQueryParameter("appName", FhLibInit.mPkg)
                    .addQueryParameter("channel", FhLibInit.mChannel)
                    .addQueryParameter("versionCode", FhLibInit.mVersionCode + "")
                    .addQueryParameter("brand", Build.BRAND)
                    .build();
        } else {
            newUrl = oldUrl;
        }
        return chain.proceed(request.newBuilder().url(newUrl).build());
    }

    /**
     * Replaces the body with a new JSON object chosen by URL: for url_freeTime, stringEntity holds
     * FreeTimeReq's string form and code is "0"; for url_clickRate, strEntity holds the original
     * body text as one string; for any other POST the body sent is {}.
     */
    private static Response initPostRequest(Interceptor.Chain chain, Request request) throws IOException {
        RequestBody body = request.body();
        //记录器：Okio中的一个类
        Buffer buffer = new Buffer();
        body.writeTo(buffer);//将原始请求参数body ，放到 Okio中的二进制记录器Buffer中
        String parameterStr = buffer.readUtf8();//读取字符串
        Lg.d("netLog", "parameterStr = " + parameterStr);

        String url = request.url().toString();
        Lg.d("netLog", "url = " + url);

        JSONObject jsonObject = new JSONObject();

        try {
            if (url.contains(url_freeTime)) {
                //免费时长

                FreeTimeReq freeTimeReq = new FreeTimeReq();
                freeTimeReq.setF_Package(FhLibInit.mPkg);
                freeTimeReq.setF_Channel(FhLibInit.mChannel);
                freeTimeReq.setF_VersionCode(FhLibInit.mVersionCode+"");
                // Lower-casing with Locale.ROOT keeps the result independent of the device's
                // language settings.
                freeTimeReq.setBrand(Build.MANUFACTURER.toLowerCase(Locale.ROOT));
                freeTimeReq.setIsVip("1");
                jsonObject.put("stringEntity", freeTimeReq.toString());
                jsonObject.put("code", "0");

            } else if (url.contains(url_clickRate)) {
                //广告浏览、点击
                jsonObject.put("strEntity", parameterStr);
            }

        } catch (JSONException e) {
            // After a JSONException the request is still sent, with whichever keys were put before
            // the failure.
            e.printStackTrace();
        }

        // Same content-type fallback as in addPostInterceptor.
        MediaType mediaType = request.body().contentType();

        if (mediaType == null || TextUtils.isEmpty(mediaType.toString()) || mediaType.toString().equalsIgnoreCase("application/octet-stream")) {
            mediaType = MediaType.parse("application/json;charset=UTF-8");
        }

        Lg.d("netLog", "new params = " + jsonObject.toString());
        Lg.d("netLog", "mediaType = " + mediaType);
        RequestBody newBody = RequestBody.create(jsonObject.toString(), mediaType);

        return chain.proceed(request.newBuilder().post(newBody).build());
    }


}
