/*
 * One lazily built shared factory whose client runs the VIP monitor interceptor, then logging,
 * with the same converter setup as the other factories.
 */
package com.fh.library.tools.net.retrofit.factory;

import com.fh.library.tools.net.retrofit.convert.AdvGsonConverterFactory;
import com.fh.library.tools.net.retrofit.interceptor.AdvInterceptor;

import okhttp3.Interceptor;

/**
 * The VIP monitor's calls, signed like the GET calls.
 */
public class RetrofitVipMonitor extends AbsRetrofitFactory {
    protected static volatile RetrofitVipMonitor mRetrofitFactory;
    private static Interceptor sInterceptors[] = new Interceptor[]{AdvInterceptor.vipMonitorInterceptor()};

    public RetrofitVipMonitor() {
        super(AdvGsonConverterFactory.create(false), sInterceptors);
    }

    /**
     * Returns the same instance to every caller; the lock is taken only until the first instance
     * is published through the volatile field.
     */
    public static RetrofitVipMonitor get() {
        if (mRetrofitFactory == null) {
            synchronized (RetrofitVipMonitor.class) {
                if (mRetrofitFactory == null) {
                    mRetrofitFactory = new RetrofitVipMonitor();
                }
            }
        }
        return mRetrofitFactory;
    }
}
