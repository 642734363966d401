package com.garneto.sport.network.retrofit;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Requests run on the io scheduler; their results arrive on the main thread.
 */
public class RxSchedulers {

    /**
     * subscribeOn applies wherever it sits, but observeOn only affects what comes after it, so UI
     * work goes after this.
     */
    public static <T> ObservableTransformer<T, T> applySchedulers() {
        return upstream -> upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
