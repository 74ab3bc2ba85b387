/*
 * Builds one Retrofit client on first use and hands out its ApiService, which parses JSON with
 * Gson and returns RxJava Observables.
 */
package com.zaldetec.babyfood.api;

import com.zaldetec.babyfood.MyApplication;
import com.zaldetec.babyfood.R;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiRetrofit {
    private static ApiRetrofit apiRetrofit;
    private final ApiService apiService;

    private ApiRetrofit() {
        // Reads base_url from resources through MyApplication, so the first getInstance call must
        // come after the application's onCreate.
        apiService = new Retrofit.Builder()
                .baseUrl(MyApplication.getInstance().getString(R.string.base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }

    /**
     * synchronized so two threads racing on first use cannot build two clients.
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
