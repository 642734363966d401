/*
 * Wraps an endpoint's answer; isSuccess judges it by the body's code field alone, not by the HTTP
 * status.
 */
package com.garneto.sport.network.response;

import com.garneto.sport.network.retrofit.StatusCode;

/**
 * The envelope of every endpoint: {"code": 0, "message": "...", "data": T, "meta": {...}}.
 */
public class StatusResponse<T> implements IResponse {

    private int code;
    private String message;
    private T data;
    private MetaBean meta;

    @Override
    public boolean isSuccess() {
        // An absent code stays at the int default 0, so whether such a body counts as success
        // depends on StatusCode.SUCCESS.
        return code == StatusCode.SUCCESS;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    public MetaBean getMeta() {
        return meta;
    }
}
