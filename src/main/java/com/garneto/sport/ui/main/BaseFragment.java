/*
 * Base class for the app's fragments. onCreateView inflates the subclass layout, adds status-bar
 * padding if the subclass asks for it, and then runs initPreface and initView in that order before
 * it builds the loading view. Showing and dismissing the loading view go through a handler that
 * holds the fragment weakly and forwards messages to handleMessage. onDestroy drops any pending
 * work. mActivity is only set in onActivityCreated, so it is still null while initView runs.
 */
package com.garneto.sport.ui.main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.garneto.sport.ui.BaseActivity;
import com.garneto.sport.util.ScreenUtils;
import com.garneto.sport.view.LoadingView;

import java.lang.ref.WeakReference;

public abstract class BaseFragment extends Fragment {

    public LoadingView mLoadingView;
    protected View rootView;

    public BaseActivity mActivity;
    public Handler mHandler = new MSHandler(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the container's layout params are not applied to the
        // root view.
        rootView = inflater.inflate(getLayoutId(), null);
        // Has to come after inflation, because it sets padding on rootView.
        fitsSystemWindows();
        initPreface(savedInstanceState);
        initView(rootView);
        // Created after initView. showLoading only posts to the handler, so a call made during
        // initView runs after this assignment.
        mLoadingView = LoadingView.build((BaseActivity) getActivity());
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mActivity = (BaseActivity) getActivity();
    }


    protected boolean isFitsSystemWindows() {
        return false;
    }

    public void fitsSystemWindows() {
        // The height is read in every case, but only subclasses that return true from
        // isFitsSystemWindows get the top padding.
        int statusBarHeight = ScreenUtils.getStatuesBarHeight(requireContext());
        if (isFitsSystemWindows())
            rootView.setPadding(0, statusBarHeight, 0, 0);
    }

    protected void initPreface(Bundle savedInstanceState) {
    }

    public abstract int getLayoutId();

    public abstract void initView(View view);

    public void showLoading() {
        // Posting means the show runs on the handler's looper thread, whatever thread called this
        // method.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mLoadingView.show();
            }
        });
    }

    public void dismissLoading() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mLoadingView.dismiss();
            }
        });
    }

    //-----------------------------------------handler----------------------------------------------
    private static class MSHandler extends Handler {
        /**
         * Weak reference, so queued messages do not keep a destroyed fragment reachable. A message
         * that arrives after the fragment is collected is dropped.
         */
        private final WeakReference<BaseFragment> mFragment;

        private MSHandler(BaseFragment fragment) {
            mFragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseFragment fragment = mFragment.get();
            if (fragment != null) {
                fragment.handleMessage(msg);
            }
        }
    }

    protected void handleMessage(Message msg) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // A null token removes every pending callback and message, including show and dismiss
            // runnables that have not run yet.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    public void keyBoardHide() {

    }
}
