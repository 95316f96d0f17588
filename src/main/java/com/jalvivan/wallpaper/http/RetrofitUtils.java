/*
 * Lazily builds one Retrofit with Gson conversion and the RxJava2 call adapter, so ApiService
 * methods can return Observables of parsed response classes.
 */
package com.jalvivan.wallpaper.http;

import com.jalvivan.wallpaper.netUtil.Constants;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One Retrofit for ApiService, on the same base URL as NetUtils' paths.
 */
public class RetrofitUtils {
    private static Retrofit retrofit;

    /**
     * synchronized, so concurrent first calls still build only one instance.
     */
    public static synchronized Retrofit getInstance() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(Constants.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
