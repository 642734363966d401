/*
 * Times each call from just before it goes down the chain until its answer comes back, and logs
 * the request line and then the status line through Logger's debug level.
 */
package com.garneto.sport.network.interceptor;

import com.orhanobut.logger.Logger;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each request and the status and time of its answer.
 */
public class LogInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.nanoTime();
        Logger.d("--> " + request.method() + " " + request.url());
        Response response = chain.proceed(request);
        // The nanosecond difference divided by 1,000,000 gives whole milliseconds, truncated:
        // 2,499,999 ns logs as 2 ms.
        Logger.d("<-- " + response.code() + " " + request.url() + " ("
                + (System.nanoTime() - start) / 1000000 + " ms)");
        return response;
    }
}
