/*
 * Welcome screen with sign-in and sign-up buttons, and base class for the launcher's token and
 * profile check that the logo screen reuses. checkToken sends the language only when a user token
 * exists, and only on success does it request the profile. getAuthMe picks the next screen from
 * the survey and push status, loading questionnaire data from a local JSON file for the current
 * language before opening the questionnaire. Whether the profile request succeeds or fails, it
 * sets mGetAuthMeSuccess and then calls checkIsLoggedIn, which is empty here and overridden by the
 * logo screen.
 */
package com.garneto.sport.ui.launcher;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.Gson;
import com.garneto.sport.MSApplication;
import com.garneto.sport.R;
import com.garneto.sport.mixpanel.UserMixpanel;
import com.garneto.sport.network.retrofit.MSLauncherService;
import com.garneto.sport.network.retrofit.MSObserver;
import com.garneto.sport.network.retrofit.MSRetrofit;
import com.garneto.sport.network.retrofit.RxSchedulers;
import com.garneto.sport.ui.BaseActivity;
import com.garneto.sport.ui.CommonRequest;
import com.garneto.sport.ui.launcher.account.NameInputActivity;
import com.garneto.sport.ui.launcher.bean.AuthMeBean;
import com.garneto.sport.ui.launcher.bean.QuestionDataBean;
import com.garneto.sport.ui.launcher.login.LoginActivity;
import com.garneto.sport.ui.launcher.push.PushPermissionActivity;
import com.garneto.sport.ui.launcher.question.BaseQuestionActivity;
import com.garneto.sport.util.FileUtil;
import com.garneto.sport.util.LocalUtils;

public class WelcomeActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Passed by the logo screen as the INTENT_FROM extra; on that value the welcome screen starts
     * without the loading indicator.
     */
    public static final String FROM_LOGO_ACTIVITY = "FROM_LOGO_ACTIVITY";
    private static final String INTENT_FROM = "INTENT_FROM";
    /**
     * Null when the screen was opened through openActivity(Context), which adds no extra.
     */
    private String mIntentFrom;

    @Override
    public int getContentLayout() {
        return R.layout.activity_welcome;
    }

    private TextView mContinueTv;
    /**
     * Becomes true once the profile request has returned, on failure as well as on success.
     */
    protected boolean mGetAuthMeSuccess = false;


    @Override
    public void initView(Bundle savedInstanceState) {

        mIntentFrom = getIntent().getStringExtra(INTENT_FROM);

        mContinueTv = findViewById(R.id.tv_continue);

        findViewById(R.id.tv_already_adventurer).setOnClickListener(this);
        mContinueTv.setOnClickListener(this);

        mContinueTv.setClickable(true);

        // TextUtils.equals treats a null origin as unequal, so any start not marked by the logo
        // screen shows the loading indicator.
        if (!TextUtils.equals(mIntentFrom, FROM_LOGO_ACTIVITY)) {
            showLoading();
        } else {
            mContinueTv.setClickable(true);
        }

        MSApplication.Companion.setUpdateDialog(false);
    }

    /**
     * Plays the bundled splash video through an android.resource URI built from the package name
     * and raw resource id. The player is started again in onPrepared and set to loop.
     */
    private void setVideoView() {
        VideoView videoView = findViewById(R.id.videoView);

        //"android.resource://[package]/[resource_id]"
        videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.video_splash));

        //创建MediaController对象
        MediaController mediaController = new MediaController(WelcomeActivity.this);
        // The controller is attached but hidden, so no playback controls appear over the video.
        mediaController.setVisibility(View.GONE);
        videoView.setMediaController(mediaController);

        videoView.start();

        //循环播放视频
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                //视频循环播放
                mp.setLooping(true);
            }
        });
    }

    @Override
    public void onBackPressed() {
        //不允许用户手动关闭
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_already_adventurer:
                UserMixpanel.getInstance().signInStart();
                LoginActivity.openActivity(this);
                break;

            case R.id.tv_continue:
                UserMixpanel.getInstance().signUpStart();
                doContinue();
                break;
        }
    }

    /**
     * Sign-up starts at the name input screen; this screen stays open underneath.
     */
    private void doContinue() {

        NameInputActivity.openActivity(this);
    }

    //访问网络接口，根据结果跳转至对应页面
    protected void checkToken() {
        // A null or empty token sends nothing and no routing callback follows. Only onSuccess is
        // handled, so the profile request is made only after the language request succeeds.
        if (!TextUtils.isEmpty(MSApplication.Companion.getUserToken())) {
            new CommonRequest().sendLanguage(this, new CommonRequest.OnCommonCallback() {
                @Override
                public void onSuccess() {
                    getAuthMe();
                }
            });
        }
    }

    private void getAuthMe() {
        new CommonRequest().getAuthMe(this, new CommonRequest.OnAuthMeCallback() {
            @Override
            public void onSuccess(AuthMeBean meData) {
                // Example: survey_status 0 opens the questionnaire whatever the push status is. A
                // non-zero survey status with push_status 0 opens the push screen. Both non-zero
                // keeps this screen open and leaves routing to checkIsLoggedIn.
                if (meData.getSurvey_status() == 0) {
                    //问卷
                    if(LocalUtils.currentIsEn()){
                        // The questionnaire is read from the local question_en file when the
                        // current language is English, otherwise from question_fr. Gson parses it
                        // into the app-wide QuestionDataBean before the questionnaire opens.
                        MSApplication.Companion.setQuestionDataBean(new Gson().fromJson(FileUtil.getJson("question_en", WelcomeActivity.this.getBaseContext()), QuestionDataBean.class));
                    }else{
                        MSApplication.Companion.setQuestionDataBean(new Gson().fromJson(FileUtil.getJson("question_fr", WelcomeActivity.this.getBaseContext()), QuestionDataBean.class));
                    }
                    if (mContinueTv != null)
                        mContinueTv.setClickable(true);
                    BaseQuestionActivity.openActivity(WelcomeActivity.this);
                    dismissLoading();
                    // The questionnaire is the route: this screen closes, so no later routing pass
                    // opens another screen on top of it. The questionnaire sets the step when done.
                    finish();
                } else {
                    //推送权限
                    if (meData.getPush_status() == 0) {
                        // The push screen is the route (it sets the step when done): this screen
                        // closes, so no later routing pass opens the main screen on top of it.
                        PushPermissionActivity.openActivity(WelcomeActivity.this);
                        finish();
                    } else {
                        // Both statuses are done, so this screen stays and only the continue
                        // button is made clickable again.
                        if (mContinueTv != null) {
                            mContinueTv.setClickable(true);
                        }
                    }
                    dismissLoading();
                }
                // This runs after every branch, including those that already called finish(), so
                // an override must check for that itself.
                mGetAuthMeSuccess = true;
                checkIsLoggedIn();
            }

            @Override
            public void onFailure(int error, String msg, boolean showToast) {
                // A failed profile request still calls the hook, so the logo screen can route by
                // its stored step without fresh profile data.
                dismissLoading();
                mGetAuthMeSuccess = true;
                checkIsLoggedIn();
            }
        });
    }

    /**
     * Hook called after each profile request; it does nothing here and is overridden by the logo
     * screen to route the user.
     */
    protected void checkIsLoggedIn() {

    }

    protected void getQuestionData() {
        // bindToLifecycle ends the subscription with the screen's lifecycle, so a response
        // arriving after that is dropped. On success, questionnaire data is stored from the local
        // file for the current language and the questionnaire opens, as in getAuthMe.
        MSRetrofit.getInstance().requestUser(MSLauncherService.class)
                .getQuestionData()
                .compose(RxSchedulers.applySchedulers())
                .compose(mThis.bindToLifecycle())
                .subscribe(new MSObserver<QuestionDataBean>(mThis) {
                    @Override
                    protected void onSuccess(QuestionDataBean data) {
                        if(LocalUtils.currentIsEn()){
                            MSApplication.Companion.setQuestionDataBean(new Gson().fromJson(FileUtil.getJson("question_en", WelcomeActivity.this.getBaseContext()), QuestionDataBean.class));
                        }else{
                            MSApplication.Companion.setQuestionDataBean(new Gson().fromJson(FileUtil.getJson("question_fr", WelcomeActivity.this.getBaseContext()), QuestionDataBean.class));
                        }
                        if (mContinueTv != null)
                            mContinueTv.setClickable(true);
                        BaseQuestionActivity.openActivity(WelcomeActivity.this);
                        dismissLoading();
                    }

                    @Override
                    protected void onFailure(int error, String msg, boolean showToast) {
                        // The toast flag from the error is replaced with false before it
                        // reaches the base handler.
                        super.onFailure(error, msg, false);
                        dismissLoading();
                    }
                });
    }

    /**
     * Opens the screen with no origin extra, so it starts with the loading indicator shown.
     */
    public static void openActivity(Context context) {
        Intent intent = new Intent(context, WelcomeActivity.class);
        context.startActivity(intent);
    }
    /**
     * The origin string is stored as INTENT_FROM. Only FROM_LOGO_ACTIVITY skips the loading
     * indicator in initView.
     */
    public static void openActivity(Context context, String from) {
        Intent intent = new Intent(context, WelcomeActivity.class);
        intent.putExtra(INTENT_FROM, from);
        context.startActivity(intent);
    }

}
