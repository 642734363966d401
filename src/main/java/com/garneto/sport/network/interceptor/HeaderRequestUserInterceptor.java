package com.garneto.sport.network.interceptor;

import android.text.TextUtils;

import com.garneto.sport.MSApplication;

import okhttp3.Request;

/**
 * The common headers plus the signed-in user's bearer token, when there is one.
 */
public class HeaderRequestUserInterceptor extends HeaderRequestInterceptor {

    @Override
    protected Request.Builder headers(Request.Builder builder) {
        // Read on every request, so signing in or out affects the next call at once.
        String token = MSApplication.Companion.getUserToken();
        // A null or empty token sends no Authorization header at all.
        if (!TextUtils.isEmpty(token)) {
            builder.header("Authorization", "Bearer " + token);
        }
        return super.headers(builder);
    }
}
