package com.garneto.sport.network.interceptor;

import com.garneto.sport.util.LocalUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the headers that every request carries: JSON answers, in the app's language.
 */
public class HeaderRequestInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        // OkHttp requests are immutable, so the headers go on a rebuilt copy.
        return chain.proceed(headers(chain.request().newBuilder()).build());
    }

    /**
     * header() replaces any earlier value of the same name. Subclasses add theirs and finish by
     * calling this.
     */
    protected Request.Builder headers(Request.Builder builder) {
        return builder.header("Accept", "application/json")
                .header("Accept-Language", LocalUtils.getLanguage());
    }
}
