/*
 * Client-side status codes: 0 marks success and the 4000-range codes mark local request failures.
 */
package com.garneto.sport.network.retrofit;

/*功能描述:网络请求个性化的状态码统一管理*/
public class StatusCode {
    public static final int SUCCESS = 0;
    public static final int ERROR_NONETWORK = 4000;
    public static final int ERROR_TIMEOUT = 4001;
    public static final int ERROR_EXCEPTION = 4004;
}
