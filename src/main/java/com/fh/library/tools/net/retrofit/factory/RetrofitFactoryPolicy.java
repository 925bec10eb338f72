/*
 * One lazily built shared factory whose client runs the policy interceptor, then logging, and
 * converts with AdvGsonConverterFactory.create(false).
 */
package com.fh.library.tools.net.retrofit.factory;

import com.fh.library.tools.net.retrofit.convert.AdvGsonConverterFactory;
import com.fh.library.tools.net.retrofit.interceptor.AdvInterceptor;

import okhttp3.Interceptor;

/**
 * The policy call, which carries only the package.
 */
public class RetrofitFactoryPolicy extends AbsRetrofitFactory {
    protected static volatile RetrofitFactoryPolicy mRetrofitFactory;
    private static Interceptor sInterceptors[] = new Interceptor[]{AdvInterceptor.policyInterceptor()};

    public RetrofitFactoryPolicy() {
        super(AdvGsonConverterFactory.create(false), sInterceptors);
    }

    /**
     * Double-checked locking: the volatile field lets a fully built instance be seen without the
     * lock, and the second null check inside stops two threads from both constructing one.
     */
    public static RetrofitFactoryPolicy get() {
        if (mRetrofitFactory == null) {
            synchronized (RetrofitFactoryPolicy.class) {
                if (mRetrofitFactory == null) {
                    mRetrofitFactory = new RetrofitFactoryPolicy();
                }
            }
        }
        return mRetrofitFactory;
    }
}
