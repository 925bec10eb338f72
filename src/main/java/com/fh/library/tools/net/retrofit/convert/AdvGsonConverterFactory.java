/*
 * Supplies Retrofit with converters that turn response bodies into typed objects and request
 * objects into JSON bodies. The isAes flag chosen at create time decides how a response is read:
 * either it is decrypted with FH_CipherUtilWithPHP and parsed with fastjson, or it is parsed
 * directly with Gson. Request bodies are always plain Gson JSON.
 */
package com.fh.library.tools.net.retrofit.convert;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.fh.library.tools.log.Logger;
import com.fh.library.tools.net.retrofit.encrypt.FH_CipherUtilWithPHP;
import com.google.gson.Gson;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class AdvGsonConverterFactory extends Converter.Factory {

    private static final String TAG = "AdvGsonConverterFactory";
    private Gson gson;
    private boolean isAes;

    public static AdvGsonConverterFactory create(boolean isAes) {
        return new AdvGsonConverterFactory(isAes);
    }

    private AdvGsonConverterFactory(boolean isAes) {
        this.isAes = isAes;
        gson = new Gson();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Builds a new converter for each requested type, carrying the factory's isAes flag.
        return new ResponseBodyConverter<>(type, isAes);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        return new RequestBodyConverter<>(type, isAes, gson);
    }

    /**
     * This is an inner, non-static class, so each instance is tied to the factory that created it.
     */
    public class ResponseBodyConverter<T> implements Converter<ResponseBody, T> {

        private boolean isAes;
        private Type type;

        ResponseBodyConverter(Type type, boolean isAes) {
            this.isAes = isAes;
            this.type = type;
        }

        @Override
        public T convert(ResponseBody value) throws IOException {
            try {
                if (isAes) {
                    String string = value.string();
                    Log.d(Logger.netLog,"加密解析前：" + type);
                    Log.d(Logger.netLog,"加密解析前：" + string);
                    FH_CipherUtilWithPHP mCipherUtil = new FH_CipherUtilWithPHP();
                    // The decrypted result is wrapped in a String and then parsed by fastjson into
                    // the target type.
                    String s = new String(mCipherUtil.decrypt(string));
                    Log.d(Logger.netLog,"加密解析后：" + s);
                    return JSON.parseObject(s, type);
                } else {
                    String string = value.string();
                    Log.d(Logger.netLog,"【不加密返回数据】：type =" + type);
                    Log.d(Logger.netLog,"【不加密返回数据】:" + string);
                    // Builds a fresh Gson for each response here instead of using the factory's
                    // instance.
                    return new Gson().fromJson(string, type);
                }
            } finally {
                value.close();
            }
        }
    }

    public static class RequestBodyConverter<T> implements Converter<T, RequestBody> {
        private static final MediaType MEDIA_TYPE = MediaType.parse("application/wxt;charset=UTF-8");
        private static final MediaType MEDIA_TYPE1 = MediaType.parse("application/json;charset=UTF-8");
        private boolean isAes;
        private Gson gson;
        private Type type;

        RequestBodyConverter(Type type, boolean isAes, Gson gson) {
            this.isAes = isAes;
            this.gson = gson;
            this.type = type;
        }

        @Override
        public RequestBody convert(T value) throws IOException {
            // Every request object is serialized by the factory's Gson and sent as UTF-8 JSON,
            // with no encryption step.
            return RequestBody.create(gson.toJson(value), MEDIA_TYPE1);
        }
    }
}
