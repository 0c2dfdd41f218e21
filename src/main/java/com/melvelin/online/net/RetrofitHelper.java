package com.melvelin.online.net;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Builds the backend service. String bodies are read as they are; everything else goes through
 * Gson.
 */
public class RetrofitHelper {

    private static String baseUrl = "https://shop.example/";

    private static HttpService service;

    public static synchronized void setBaseUrl(String url) {
        baseUrl = url;
        // The next createService builds for the new url. Services already handed out keep the old
        // one.
        service = null;
    }

    /**
     * One service, and so one OkHttp client with its connection pool, per base url.
     */
    public static synchronized HttpService createService() {
        if (service == null) {
            service = build();
        }
        return service;
    }

    private static HttpService build() {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new NormalInterceptor())
                .build();
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(HttpService.class);
    }
}
