/*
 * One lazily built shared factory whose client runs two interceptors in array order,
 * header-and-params then POST, before logging.
 */
package com.fh.library.tools.net.retrofit.factory;

import com.fh.library.tools.net.retrofit.convert.AdvGsonConverterFactory;
import com.fh.library.tools.net.retrofit.interceptor.AdvInterceptor;

import okhttp3.Interceptor;

/**
 * InfoView records: the header and params interceptor wraps the body, the POST interceptor signs it.
 */
public class RetrofitFactoryPush extends AbsRetrofitFactory {
    protected static volatile RetrofitFactoryPush mRetrofitFactory;
    /**
     * Order matters: OkHttp runs application interceptors in the order added, so the POST
     * interceptor sees the request that the first one passes on.
     */
    private static Interceptor sInterceptors[] = new Interceptor[]{AdvInterceptor.addHeaderAndParamsInterceptor(), AdvInterceptor.addPostInterceptor()};

    public RetrofitFactoryPush() {
        super(AdvGsonConverterFactory.create(false), sInterceptors);
    }

    /**
     * Same double-checked locking as the other factories; the synchronized block runs only while
     * the field is still null.
     */
    public static RetrofitFactoryPush get() {
        if (mRetrofitFactory == null) {
            synchronized (RetrofitFactoryPush.class) {
                if (mRetrofitFactory == null) {
                    mRetrofitFactory = new RetrofitFactoryPush();
                }
            }
        }
        return mRetrofitFactory;
    }
}
