/*
 * Provides one shared Retrofit factory for GET requests to the advert host. It is built with the
 * unencrypted converter and the GET interceptor from AdvInterceptor.
 */
package com.fh.library.tools.net.retrofit.factory;

import com.fh.library.config.FhLibConfig;
import com.fh.library.tools.net.retrofit.convert.AdvGsonConverterFactory;
import com.fh.library.tools.net.retrofit.interceptor.AdvInterceptor;

import okhttp3.Interceptor;

public class RetrofitFactoryGet extends AbsRetrofitFactory {
    protected static volatile RetrofitFactoryGet mRetrofitFactory;
    private static Interceptor sInterceptors[] = new Interceptor[]{AdvInterceptor.addGetInterceptor()};

    public RetrofitFactoryGet() {
        super(AdvGsonConverterFactory.create(false), sInterceptors);
    }

    /**
     * Double-checked locking on the volatile field means concurrent first calls build only one
     * instance, and later calls return it without taking the lock.
     */
    public static RetrofitFactoryGet get(){
        if (mRetrofitFactory == null) {
            synchronized (RetrofitFactoryGet.class) {
                if (mRetrofitFactory == null) {
                    mRetrofitFactory = new RetrofitFactoryGet();
                }
            }
        }
        return mRetrofitFactory;
    }

    @Override
    public String getBaseUrl() {
        return FhLibConfig.ADV_HOST;
    }
}
