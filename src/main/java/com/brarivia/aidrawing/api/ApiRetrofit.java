/*
 * Lazily built singleton holding one Retrofit ApiService, which uses the server_url string
 * resource as its base URL, Gson for bodies and RxJava Observables for calls.
 */
package com.brarivia.aidrawing.api;

import com.brarivia.aidrawing.MyApplication;
import com.brarivia.aidrawing.R;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiRetrofit {
    private static ApiRetrofit apiRetrofit;
    private final ApiService apiService;

    /**
     * Reads the base URL through MyApplication's static context, so getInstance must not run
     * before Application.onCreate.
     */
    private ApiRetrofit() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(MyApplication.getContext().getString(R.string.server_url))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        apiService = retrofit.create(ApiService.class);
    }

    /**
     * synchronized, so concurrent first calls create only one instance.
     */
    public static synchronized ApiRetrofit getInstance() {
        if (apiRetrofit == null) {
            apiRetrofit = new ApiRetrofit();
        }
        return apiRetrofit;
    }

    public ApiService getApiService() {
        return apiService;
    }
}
