/*
 * onCreate sets up each screen in a fixed order: it joins the application's stack, sets the
 * layout, builds the loading overlay and only then calls initView, so initView can find views and
 * show loading. showLoading and dismissLoading post to the handler, so the overlay changes on the
 * thread the screen was built on, whichever thread calls them. The TOKEN_FAILED receiver is
 * registered only between onResume and onPause, so only the screen in front resets the session and
 * opens sign-in. On destroy the handler's pending work is dropped and the screen leaves the stack.
 */
package com.garneto.sport.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.FrameLayout;

import com.garneto.sport.MSApplication;
import com.garneto.sport.service.MusicService;
import com.garneto.sport.ui.launcher.bean.AuthMeBean;
import com.garneto.sport.ui.launcher.login.LoginActivity;
import com.garneto.sport.ui.main.program.bean.SessionAudioBean;
import com.garneto.sport.view.LoadingView;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;

import java.lang.ref.WeakReference;

/**
 * Base of the app's screens: the layout from getContentLayout(), then initView(); a loading
 * overlay; a handler whose messages reach handleMessage(); the application's activity stack; and,
 * while in front, the end of an expired session (TOKEN_FAILED from MSObserver) back to sign-in.
 */
public abstract class BaseActivity extends RxAppCompatActivity {

    protected BaseActivity mThis;
    /**
     * Built with the constructing thread's looper, the main one for an activity; it holds the
     * screen only weakly, so a queued message cannot keep a destroyed screen alive.
     */
    protected Handler mHandler = new MSHandler(this);
    protected boolean isShow;
    private LoadingView mLoadingView;

    private final BroadcastReceiver mTokenFailedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // MSObserver has cleared the token already; the rest is what SettingActivity's logout
            // clears.
            MSApplication.Companion.setMUserStep(0);
            MSApplication.Companion.setAuthMe(new AuthMeBean());
            MSApplication.Companion.setProgramID(0);
            MSApplication.Companion.setAudioShow(false);
            MSApplication.Companion.setSessionAudio(new SessionAudioBean());
            // Stopping MusicService runs its onDestroy, which releases the player and resets its
            // status, track number and play mode.
            stopService(new Intent(BaseActivity.this, MusicService.class));
            LoginActivity.openActivity(BaseActivity.this);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mThis = this;
        MSApplication.Companion.getINSTANSE().pushToStack(this);
        setContentView(getContentLayout());
        mLoadingView = LoadingView.build(this);
        initView(savedInstanceState);
    }

    public abstract int getContentLayout();

    public abstract void initView(Bundle savedInstanceState);

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, always in pairs; unregistering a receiver
        // that is not registered would throw.
        registerReceiver(mTokenFailedReceiver, new IntentFilter("TOKEN_FAILED"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mTokenFailedReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback and message, so no posted loading change or
        // message runs after destroy.
        mHandler.removeCallbacksAndMessages(null);
        MSApplication.Companion.getINSTANSE().removeActivity(this);
    }

    /**
     * The window's decor, where the loading overlay goes.
     */
    public FrameLayout getLoadingDialogDecor() {
        return (FrameLayout) getWindow().getDecorView();
    }

    public void showLoading() {
        mHandler.post(() -> mLoadingView.show());
    }

    public void dismissLoading() {
        mHandler.post(() -> mLoadingView.dismiss());
    }

    public void handleMessage(Message msg) {
    }

    private static class MSHandler extends Handler {
        private final WeakReference<BaseActivity> mActivity;

        private MSHandler(BaseActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseActivity activity = mActivity.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }
}
