/*
 * Keeps a lazily created singleton holding two Retrofit instances for the app's API host. They
 * share the RxJava2 adapter and MSApplication's Gson and differ only in their OkHttp client from
 * HttpConfig. request builds services on the trust client and requestUser on the user client.
 */
package com.garneto.sport.network.retrofit;

import com.garneto.sport.MSApplication;
import com.garneto.sport.network.HttpConfig;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class MSRetrofit {

    private static volatile MSRetrofit mInstance;
    private Retrofit mRetrofit = null;
    private Retrofit mUserRetrofit = null;

    public static MSRetrofit getInstance(){
        if (mInstance == null){
            synchronized (MSRetrofit.class){
                if (mInstance == null){
                    mInstance = new MSRetrofit();
                }
            }
        }
        return mInstance;
    }

    private MSRetrofit(){
        init();
    }

    private void init(){
        mRetrofit = new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(MSApplication.GSON_SDF))
                .client(HttpConfig.getTrustClient())
                .baseUrl("https://api.fitness-app.example")
                .build();

        // Built in the same init as mRetrofit, so whenever either getter calls init, both
        // instances are rebuilt.
        mUserRetrofit = new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(MSApplication.GSON_SDF))
                .client(HttpConfig.getUserClient())
                .baseUrl("https://api.fitness-app.example")
                .build();
    }

    public <T> T request(Class<T> clsService){
        if (mRetrofit == null){
            init();
        }
        // Retrofit.create makes a new proxy on each call, so callers that reuse a service can keep
        // their own reference.
        return mRetrofit.create(clsService);
    }

    public <T> T requestUser(Class<T> clsService){
        if (mUserRetrofit == null){
            init();
        }
        return mUserRetrofit.create(clsService);
    }

}
