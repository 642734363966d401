/*
 * Abstract RxJava 2 observer for GStatusResponse streams that sends successful responses to the
 * subclass's onSuccess with the results and next-page token, and turns unsuccessful responses and
 * stream errors into onFailure calls. onError maps the exception type to a StatusCode value and a
 * message. The default protected onFailure logs the message and shows a short toast through the
 * application context, and subclasses may override it. Neither constructor keeps any state.
 */
package com.garneto.sport.network.retrofit.google;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.garneto.sport.MSApplication;
import com.garneto.sport.R;
import com.garneto.sport.network.response.GStatusResponse;
import com.garneto.sport.network.retrofit.StatusCode;
import com.orhanobut.logger.Logger;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

/*功能描述: *
 * RxJava2的观察者抽象类，作用就是方便作为观察者接受消息并等待相应的处理(如更新UI)：
 * 成功时交给子类的onSuccess处理，失败时通过onFailure提示错误信息；
 * */
public abstract class GObserver<T> implements Observer<GStatusResponse<T>> {

    private static final String TAG = "GObserver";

    public GObserver() {
    }

    /**
     * The Context is not stored, so this constructor behaves like the no-argument one.
     */
    public GObserver(Context context) {
    }

    /**
     * 请求成功时要做的处理，由子类实现
     *
     * @param data            data
     * @param next_page_token 下一页的token
     */
    protected abstract void onSuccess(T data, String next_page_token);


    @Override
    public void onSubscribe(Disposable disposable) {

    }

    /**
     * 1>请求成功返回时调用onSuccess处理回调
     * 2>请求没有成功，则调用onFailure进行响应
     */
    @Override
    public void onNext(GStatusResponse<T> response) {
        // The response's own isSuccess decides the path; a successful response hands over the
        // results and the paging token unchanged.
        if (response.isSuccess()) {
            onSuccess(response.getResults(), response.getNext_page_token());
        } else {
            // Unsuccessful responses go through the private overload, which uses the response's
            // status text as the message.
            onFailure(response);
        }
    }

    /**
     * 捕获的网络请求异常的处理
     */
    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        //如果请求超时，网络异常等返回错误信息
        try {
            // Connectivity failures map to ERROR_NONETWORK and show the exception's own message;
            // if that message is null or empty, the default onFailure only logs and shows no
            // toast.
            if (e instanceof ConnectException
                    || e instanceof NetworkErrorException
                    || e instanceof UnknownHostException) {
                // 错误处理
                onFailure(StatusCode.ERROR_NONETWORK, e.getMessage(), true);
            } else if (e instanceof TimeoutException || e instanceof SocketTimeoutException) {
                // Both the concurrent and the socket timeout types map to ERROR_TIMEOUT, again
                // with the exception's message.
                onFailure(StatusCode.ERROR_TIMEOUT, e.getMessage(), true);
            } else {
                // 提示后台出差错
                onFailure(StatusCode.ERROR_EXCEPTION, MSApplication.Companion
                        .getINSTANSE().getString(R.string.data_exception)
                        , true);
            }
        } catch (Exception ex) {
            // If anything inside the branches above throws, the error is still reported once more
            // with the generic data-exception string.
            onFailure(StatusCode.ERROR_EXCEPTION, MSApplication.Companion.getINSTANSE()
                    .getString(R.string.data_exception), true);
        }
    }

    /**
     * 接口失败信息
     *
     * @param status       errorno
     * @param errorMessage strMessage
     * @param isShowToast  是否显示toast
     */
    protected void onFailure(int status, String errorMessage, boolean isShowToast) {
        // The log is written before the empty-message check, so failures are logged even when no
        // toast is shown.
        Logger.e("onFailure status = " + errorMessage);
        // 显示错误提示信息
        if (!TextUtils.isEmpty(errorMessage) && isShowToast) {
            // The application instance is used as the toast context, so showing the message does
            // not depend on a live Activity.
            Toast.makeText(MSApplication.Companion.getINSTANSE(),
                    errorMessage, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 接口失败信息
     */
    private void onFailure(GStatusResponse<T> response) {
        // The status string becomes the displayed message, and 0 is passed as the status number.
        String errormsg = response.getStatus();
        onFailure(0, errormsg, true);
    }

    //请求完成结束调用,onError后不会调用onCompleted方法
    @Override
    public void onComplete() {
    }





}
