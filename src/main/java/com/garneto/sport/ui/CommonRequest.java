package com.garneto.sport.ui;

import com.garneto.sport.BlankResp;
import com.garneto.sport.MSApplication;
import com.garneto.sport.network.retrofit.MSLauncherService;
import com.garneto.sport.network.retrofit.MSObserver;
import com.garneto.sport.network.retrofit.MSRetrofit;
import com.garneto.sport.network.retrofit.MSUserService;
import com.garneto.sport.network.retrofit.ProgramService;
import com.garneto.sport.network.retrofit.RxSchedulers;
import com.garneto.sport.push.PushUtil;
import com.garneto.sport.ui.launcher.bean.AuthMeBean;
import com.garneto.sport.util.LocalUtils;

/**
 * Requests that several screens make: the signed-in profile, the language, the push device and
 * the learning records. Each runs for the given screen's lifetime.
 */
public class CommonRequest {

    /**
     * Loads the profile into MSApplication.authMe before the callback sees it.
     */
    public void getAuthMe(BaseActivity activity, OnAuthMeCallback callback) {
        MSRetrofit.getInstance()
                .requestUser(MSLauncherService.class)
                .getAuthMe()
                .compose(RxSchedulers.applySchedulers())
                .compose(activity.bindToLifecycle())
                .subscribe(new MSObserver<AuthMeBean>(activity) {
                    @Override
                    protected void onSuccess(AuthMeBean bean) {
                        // Stored before the callback, so code reading MSApplication there sees the
                        // new profile.
                        MSApplication.Companion.setAuthMe(bean);
                        callback.onSuccess(bean);
                    }

                    @Override
                    protected void onFailure(int code, String msg, boolean showToast) {
                        // MSObserver's own failure handling runs first, then the caller's.
                        super.onFailure(code, msg, showToast);
                        callback.onFailure(code, msg, showToast);
                    }
                });
    }

    public void sendLanguage(BaseActivity activity, OnCommonCallback callback) {
        MSRetrofit.getInstance()
                .requestUser(MSUserService.class)
                .putSetLanguage(LocalUtils.getLanguage())
                .compose(RxSchedulers.applySchedulers())
                .compose(activity.bindToLifecycle())
                .subscribe(new MSObserver<BlankResp>(activity) {
                    @Override
                    protected void onSuccess(BlankResp data) {
                        callback.onSuccess();
                    }
                });
    }

    /**
     * Registers this device's push token for the signed-in user.
     */
    public void sendDevice(BaseActivity activity) {
        MSRetrofit.getInstance()
                .requestUser(MSLauncherService.class)
                .putSaveDevice(PushUtil.getInstance().getToken(), "android")
                .compose(RxSchedulers.applySchedulers())
                .compose(activity.bindToLifecycle())
                .subscribe(new MSObserver<String>(activity) {
                    // The result is ignored; failures get only MSObserver's default handling.
                    @Override
                    protected void onSuccess(String data) {
                    }
                });
    }

    /**
     * Records that the session of the current program (MSApplication.programID) is being learnt.
     */
    public void addLearning(BaseActivity activity, int sessionId, OnCommonCallback callback) {
        MSRetrofit.getInstance()
                .requestUser(ProgramService.class)
                .getLearning(sessionId, MSApplication.Companion.getProgramID())
                .compose(RxSchedulers.applySchedulers())
                .compose(activity.bindToLifecycle())
                .subscribe(new MSObserver<String>(activity) {
                    @Override
                    protected void onSuccess(String data) {
                        callback.onSuccess();
                    }
                });
    }

    /**
     * Adds the seconds spent in a session to the current program's learning time. Players send it
     * as they close, so it is not bound to the screen's lifetime.
     */
    public void addLearningLength(BaseActivity activity, int seconds) {
        MSRetrofit.getInstance()
                .requestUser(ProgramService.class)
                .getLearnLength(MSApplication.Companion.getProgramID(), seconds)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new MSObserver<String>(activity) {
                    @Override
                    protected void onSuccess(String data) {
                    }
                });
    }

    /**
     * Callbacks run on the main thread, since every request here goes through applySchedulers.
     */
    public interface OnCommonCallback {
        void onSuccess();
    }

    public interface OnAuthMeCallback {
        void onSuccess(AuthMeBean bean);

        void onFailure(int code, String msg, boolean flag);
    }
}
