package com.fh.library.tools.net.retrofit.factory;

import com.fh.library.config.FhLibConfig;
import com.fh.library.tools.net.retrofit.interceptor.AdvInterceptor;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Builds services on one client with the given interceptors, then the logging interceptor. The base
 * URL is read on each create, so it follows FhLibConfig.ADV_HOST.
 */
public abstract class AbsRetrofitFactory {
    private final Converter.Factory converterFactory;
    private final OkHttpClient client;

    public AbsRetrofitFactory(Converter.Factory converterFactory, Interceptor[] interceptors) {
        this.converterFactory = converterFactory;
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        for (Interceptor interceptor : interceptors) {
            builder.addInterceptor(interceptor);
        }
        client = builder.addInterceptor(AdvInterceptor.LoggingInterceptor()).build();
    }

    /**
     * The advert backend, unless a factory talks to another host.
     */
    public String getBaseUrl() {
        return FhLibConfig.ADV_HOST;
    }

    public <T> T create(Class<T> service) {
        return new Retrofit.Builder()
                .baseUrl(getBaseUrl())
                .client(client)
                .addConverterFactory(converterFactory)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(service);
    }
}
