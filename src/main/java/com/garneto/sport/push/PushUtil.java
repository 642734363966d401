/*
 * Singleton that fetches the Firebase instance-ID push token on a background thread and caches it
 * in a static volatile field. refreshToken resets the failure count and starts a thread that
 * repeats getRefreshToken until a token is cached or ten attempts have failed. Each attempt blocks
 * on a latch until Firebase's completion listener fires, then sleeps five seconds. getToken
 * returns the cached token, which stays empty until the first success.
 */
package com.garneto.sport.push;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.util.concurrent.CountDownLatch;

/*
 *  获取 firebase 的推送 token，获取失败时重试
 * */

public class PushUtil {

    private static final String TAG = "PushUtil";

    /**
     * The volatile field plus the second null check inside the lock lets getInstance create only
     * one instance when threads race.
     */
    private static volatile PushUtil mInstance = null;

    private static final int MAX_RETRY_COUNT = 10;

    /**
     * Failures of the current refreshToken call; each call starts again from zero.
     */
    private int mRetryCount = 0;

    private static volatile String PUSH_TOKEN = "";


    private PushUtil() {
        mRetryCount = 0;
    }

    public static PushUtil getInstance() {
        if (mInstance == null) {
            synchronized (PushUtil.class) {
                if (mInstance == null) {
                    mInstance = new PushUtil();
                }
            }
        }
        return mInstance;
    }

    public String getToken() {
        return PUSH_TOKEN;
    }

    //刷新token
    public void refreshToken() {
        // The counter is reset before the thread starts, so each call gets a fresh budget of ten
        // failures.
        mRetryCount = 0;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Only failures raise mRetryCount; a success ends the loop because the token is no
                // longer empty. With ten failures and a five-second sleep after each, giving up
                // takes at least fifty seconds.
                while (TextUtils.isEmpty(PushUtil.PUSH_TOKEN) && mRetryCount < MAX_RETRY_COUNT) {
                    getRefreshToken();
                }
            }
        }).start();
    }

    private void getRefreshToken() {
        // The latch keeps one request in flight per loop pass; the listener must count it down on
        // both the failure and success paths, or await never returns.
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            Log.e(TAG, "getInstanceId failed", task.getException());
                            mRetryCount++;
                            countDownLatch.countDown();
                            return;
                        }
                        PUSH_TOKEN = task.getResult().getToken();
                        Log.i(TAG, "PUSH_TOKEN = " + PUSH_TOKEN);
                        countDownLatch.countDown();
                    }
                });

        try {
            countDownLatch.await();
            // The pause runs after every attempt, including a successful one, before the loop
            // condition is checked again.
            SystemClock.sleep(5000);
        } catch (InterruptedException e) {
            // If interrupted, the sleep is skipped and the loop simply tries again.
            e.printStackTrace();
        }
    }

}
