/*
 * Holds a single, lazily created Retrofit instance aimed at the Google Maps API host. It uses the
 * RxJava2 call adapter, MSApplication's Gson and HttpConfig's common OkHttp client. Callers get
 * the holder from getInstance and then ask request for an implementation of a service interface.
 */
package com.garneto.sport.network.retrofit;

import com.garneto.sport.MSApplication;
import com.garneto.sport.network.HttpConfig;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class GoogleServiceRetrofit {

    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully
     * constructed object.
     */
    private static volatile GoogleServiceRetrofit mInstance;
    private Retrofit mRetrofit = null;

    public static GoogleServiceRetrofit getInstance(){
        if (mInstance == null){
            synchronized (GoogleServiceRetrofit.class){
                if (mInstance == null){
                    mInstance = new GoogleServiceRetrofit();
                }
            }
        }
        return mInstance;
    }

    private GoogleServiceRetrofit(){
        init();
    }

    private void init(){
        mRetrofit = new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(MSApplication.GSON_SDF))
                .client(HttpConfig.getCommonClient())
                .baseUrl("https://maps.googleapis.com")
                .build();
    }

    public <T> T request(Class<T> clsService){
        if (mRetrofit == null){
            init();
        }
        return mRetrofit.create(clsService);
    }

}
