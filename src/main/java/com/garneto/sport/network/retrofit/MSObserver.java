/*
 * Serves as the base RxJava observer for StatusResponse streams and splits each result into
 * success and failure callbacks. onNext passes a successful response's meta and then its data to
 * the hooks, and passes any other response's code and message to onFailure. onError first turns
 * the throwable into a status code and message. onFailure shows a toast for codes 1000 to 9999.
 * When the message contains HTTP 401 it clears the stored user token and broadcasts a TOKEN_FAILED
 * intent.
 */
package com.garneto.sport.network.retrofit;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.garneto.sport.MSApplication;
import com.garneto.sport.R;
import com.garneto.sport.network.response.MetaBean;
import com.garneto.sport.network.response.StatusResponse;
import com.orhanobut.logger.Logger;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

public abstract class MSObserver<T> implements Observer<StatusResponse<T>> {

    private static final String TAG = MSObserver.class.getSimpleName();

    public MSObserver() {
    }

    public MSObserver(Context context) {
    }

    /**
     * The Disposable is not kept, so a subclass that must cancel its request has to override this.
     */
    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(StatusResponse<T> tResponse) {
        if (tResponse.isSuccess()) {
            onSuccessMeta(tResponse.getMeta());
            onSuccess(tResponse.getData());
        } else {
            onFailure(tResponse);
        }
    }


    @Override
    public void onError(Throwable e) {
        try {
            // Every branch ends in onFailure with showToast true. Other errors pass their own
            // message, such as Retrofit's HttpException text HTTP 401 Unauthorized, which the 401
            // check in onFailure relies on.
            if (e instanceof ConnectException || e instanceof NetworkErrorException || e instanceof UnknownHostException) {
                onFailure(StatusCode.ERROR_NONETWORK, MSApplication.Companion.getINSTANSE().getString(R.string.socket_exception), true);
            } else if (e instanceof TimeoutException || e instanceof SocketTimeoutException) {
                onFailure(StatusCode.ERROR_TIMEOUT, MSApplication.Companion.getINSTANSE().getString(R.string.socket_time_out), true);
            } else{
                onFailure(StatusCode.ERROR_EXCEPTION, e.getMessage(), true);
            }
        } catch (Exception error) {
            // Reached if building the message or an overriding onFailure throws; the fallback
            // message still goes through onFailure.
            onFailure(StatusCode.ERROR_EXCEPTION, MSApplication.Companion.getINSTANSE().getString(R.string.data_exception), true);
        }
    }

    @Override
    public void onComplete() {
    }

    protected abstract void onSuccess(T data);

    protected void onSuccessMeta(MetaBean metaBean) {
    }

    protected void onFailure(int code, String msg, boolean showToast) {
        Logger.e("onFailure code = " + code + ", msg = " + msg);
        // Example: code 1001 with a non-empty message and showToast true shows a toast, while code
        // 401 or 500 shows none.
        boolean show = code >= 1000 && code <= 9999;
        if (!TextUtils.isEmpty(msg) && show && showToast) {
            Toast.makeText(MSApplication.Companion.getINSTANSE(), msg, Toast.LENGTH_SHORT).show();
        }

        // A subclass that overrides this method without calling super loses the token reset and
        // the broadcast.
        if (!TextUtils.isEmpty(msg)){
            if (msg.contains("HTTP 401")||msg.contains("HTTP 401 Unauthorized")){
                //发广播回去告诉登录过期
                Intent broadcastIntent = new Intent("TOKEN_FAILED");
                broadcastIntent.putExtra("token", "TOKEN_FAILED");
                MSApplication.Companion.setUserToken("");

                MSApplication.Companion.getINSTANSE().sendBroadcast(broadcastIntent);
                return;
            }

        }
    }

    private void onFailure(StatusResponse<T> tResponse) {
        if (tResponse.getCode()!=401) {
            onFailure(tResponse.getCode(), tResponse.getMessage(), true);
        }else {
            onFailure(tResponse.getCode(), tResponse.getMessage(), true);
        }
    }
}
