/*
 * Contract for a response that can report whether its call succeeded.
 */
package com.garneto.sport.network.response;

public interface IResponse {
    boolean isSuccess();
}
