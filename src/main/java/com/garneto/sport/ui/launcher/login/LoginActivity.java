/*
 * Signs a user in with email and password, then sends them to the next screen based on their
 * account state. Both fields are re-checked on every edit and whenever one loses focus, and the
 * sign-in button stays unclickable until the email passes CommonUtils.isEmail and the password has
 * at least six characters. After a successful login the access token is stored application-wide
 * and the language is sent. The inner helper then fetches the account through
 * CommonRequest.getAuthMe and opens the main screen, the questionnaire or the push-permission
 * page. A loading indicator is shown before each request and dismissed from its callbacks.
 */
package com.garneto.sport.ui.launcher.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.garneto.sport.MSApplication;
import com.garneto.sport.R;
import com.garneto.sport.mixpanel.UserMixpanel;
import com.garneto.sport.network.retrofit.MSLauncherService;
import com.garneto.sport.network.retrofit.MSObserver;
import com.garneto.sport.network.retrofit.MSRetrofit;
import com.garneto.sport.network.retrofit.RxSchedulers;
import com.garneto.sport.push.PushUtil;
import com.garneto.sport.ui.BaseActivity;
import com.garneto.sport.ui.CommonRequest;
import com.garneto.sport.ui.launcher.account.NameInputActivity;
import com.garneto.sport.ui.launcher.bean.AuthMeBean;
import com.garneto.sport.ui.launcher.bean.LoginBean;
import com.garneto.sport.ui.launcher.bean.QuestionDataBean;
import com.garneto.sport.ui.launcher.push.PushPermissionActivity;
import com.garneto.sport.ui.launcher.question.BaseQuestionActivity;
import com.garneto.sport.ui.main.MainActivity;
import com.garneto.sport.util.CommonUtils;
import com.garneto.sport.util.FileUtil;
import com.garneto.sport.util.LocalUtils;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The one helper instance used after a successful login to fetch the account and decide which
     * screen opens next.
     */
    private InnerNewMember mNewMember = new InnerNewMember();

    protected CheckedTextView mLockCtv1;
    protected CheckedTextView mLockCtv2;
    protected ImageView mBackIv;
    protected EditText mEmailEt;
    protected EditText mPwdEt;
    protected TextView mHintTv;
    protected CheckedTextView mLoginCtv;
    protected TextView mNewMemberTv;
    protected TextView mForgotPwdTv;

    @Override
    public int getContentLayout() {
        return R.layout.activity_login;
    }


    @Override
    public void initView(Bundle savedInstanceState) {
        mLockCtv1 = findViewById(R.id.lock_ctv1);
        mLockCtv2 = findViewById(R.id.lock_ctv2);
        mBackIv = findViewById(R.id.back_iv);
        mEmailEt = findViewById(R.id.input_email_et);
        mPwdEt = findViewById(R.id.input_pwd_et);
        mHintTv = findViewById(R.id.hint_tv);
        // The hint starts hidden and only appears once checkInput finds a problem with the entered
        // text.
        mHintTv.setVisibility(View.GONE);
        mBackIv.setVisibility(View.GONE);
        mLoginCtv = findViewById(R.id.login_ctv);
        mNewMemberTv = findViewById(R.id.new_member_tv);
        mForgotPwdTv = findViewById(R.id.forgot_pwd_tv);
        //初始化监听
        initListener();
        //设置loginCtv enable
        setLoginCtvEnable(false);
        //初始化数据
        initData();
    }


    /**
     * This must run after the click listener is attached, because View.setOnClickListener makes a
     * view clickable again; initView calls it after initListener for that reason. Only
     * clickability and the checked look change here; the view itself stays enabled.
     */
    protected void setLoginCtvEnable(boolean isEnable) {
        mLoginCtv.setClickable(isEnable);
        mLoginCtv.setChecked(isEnable);
    }

    /**
     * When isShow is false, resId is ignored, so callers pass 0. When isShow is true, resId must
     * be a real string resource, or getString throws.
     */
    private void setHint(boolean isShow, int resId) {
        if (!isShow) {
            mHintTv.setVisibility(View.GONE);
        } else {
            mHintTv.setVisibility(View.VISIBLE);
            mHintTv.setText(getResources().getString(resId));
        }
    }

    private void initData() {
    }

    /**
     * Both inputs share one text watcher and one focus listener, so an edit or focus loss in
     * either field re-runs the check of both fields.
     */
    protected void initListener() {
        //loginCtv 点击事件
        mLoginCtv.setOnClickListener(this);
        mNewMemberTv.setOnClickListener(this);
        mForgotPwdTv.setOnClickListener(this);
        mBackIv.setOnClickListener(this);

        //editText监听
        mEmailEt.setOnFocusChangeListener(mFocusChangeListener);
        mPwdEt.setOnFocusChangeListener(mFocusChangeListener);
        mEmailEt.addTextChangedListener(mTextWatcher);
        mPwdEt.addTextChangedListener(mTextWatcher);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;

            case R.id.new_member_tv:
                doNewMember();
                break;

            case R.id.login_ctv:
                CommonUtils.hideKeyboard(mEmailEt);
                doLogin();
                break;

            case R.id.forgot_pwd_tv:
                UserMixpanel.getInstance().forgetPassword();
                doForgotPwd();
                break;
            default:
                break;
        }
    }

    private void doForgotPwd() {
        ForgotPwdActivity.openActivity(LoginActivity.this);
    }

    private void doNewMember() {
        UserMixpanel.getInstance().signUpStart();
        NameInputActivity.openActivity(this);
    }


    /**
     * Sends the raw field text, the push token and the platform tag "android". The fields are not
     * re-checked here, because the button only becomes clickable after checkInput passes. The
     * subscription is bound to the activity lifecycle, so it is dropped when the screen is
     * destroyed.
     */
    private void doLogin() {
        showLoading();
        String email = mEmailEt.getText().toString();
        String pwd = mPwdEt.getText().toString();
        MSRetrofit.getInstance().request(MSLauncherService.class)
                .login(email, pwd, PushUtil.getInstance().getToken(), "android")
                .compose(RxSchedulers.applySchedulers())
                .compose(mThis.bindToLifecycle())
                .subscribe(new MSObserver<LoginBean>(mThis) {
                    @Override
                    protected void onSuccess(LoginBean bean) {
                        // The token is stored before the language call and the account fetch that
                        // follow it.
                        MSApplication.Companion.setUserToken(bean.getAccess_token());
                        new CommonRequest().sendLanguage(LoginActivity.this, new CommonRequest.OnCommonCallback() {
                            @Override
                            public void onSuccess() {
                                // Type 1 selects the status-based routing in
                                // InnerNewMember.getAuthMe.
                                mNewMember.getAuthMe(1);
                                dismissLoading();
                            }
                        });

                    }

                    @Override
                    protected void onFailure(int code, String message, boolean showToast) {
                        Toast.makeText(LoginActivity.this, getResources().getString(R.string.email_or_password_invalid_upper), Toast.LENGTH_SHORT).show();
                        // The same invalid-credentials toast is shown for every failure code. The
                        // base handler is always passed true as the toast flag, whatever came in.
                        super.onFailure(code, message, true);
                        dismissLoading();
                    }
                });
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            checkInput();
        }
    };
    private View.OnFocusChangeListener mFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                //失去焦点时校验
                checkInput();
            }

        }
    };

    /**
     * The email is checked before the password, so only one hint shows at a time. An empty email
     * with password "123" shows the email hint. A valid email with "12345" (five characters) shows
     * the password hint. With "123456" the hint hides and the button becomes clickable.
     */
    private void checkInput() {
        String email = mEmailEt.getText().toString();
        if (TextUtils.isEmpty(email) || !CommonUtils.isEmail(email)) {
            setHint(true, R.string.invalid_email_address_upper);
            setLoginCtvEnable(false);
            return;
        }
        String pwd = mPwdEt.getText().toString();
        if (pwd.length() < 6) {
            setHint(true, R.string.password_must_be_at_least_6_characters_upper);
            setLoginCtvEnable(false);
            return;
        }
        setHint(false, 0);
        setLoginCtvEnable(true);
    }

    /**
     * Clears the current task and starts login as its new root, so any earlier screens are removed
     * and cannot be returned to. The MAIN action and LAUNCHER category give the intent the shape
     * of an app launch.
     */
    public static void openActivity(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * Left empty on purpose, so the back key cannot leave the login screen; the back icon is hidden in
     * initView.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Decides where a signed-in user goes next. Type 1 routes by the account's survey and push
     * flags; type 2 sets step 2 and goes straight to the questionnaire.
     */
    private class InnerNewMember {
        private static final int MAX_ERROR_COUNT = 20;
        private int mErrorCount = 0;

        /**
         * 获取用户信息
         *
         * @param type 1，获取最新的step，2，获取下一流程
         */
        private void getAuthMe(int type) {
            showLoading();
            new CommonRequest().getAuthMe(LoginActivity.this, new CommonRequest.OnAuthMeCallback() {
                @Override
                public void onSuccess(AuthMeBean bean) {
                    if (type == 2) {

                        //拉取题目数据完成后，再进入问卷流程
                        MSApplication.Companion.setMUserStep(2);
                        dismissLoading();
                        getQuestionData();
                    } else if (type == 1) {
                        // Once the signed-in user's profile is stored, which signIn reads.
                        UserMixpanel.getInstance().signIn();
                        dismissLoading();
                        // The cases are tried in order. Both flags equal to 1 sets step 3, applies
                        // the language and opens the main screen. A survey flag of 0 starts the
                        // questionnaire whatever the push flag is. Otherwise a push flag of 0
                        // opens the permission page. Any other combination, for example survey 1
                        // with push 2, opens nothing and leaves the user on the login screen.
                        if (bean.getSurvey_status() == 1 && bean.getPush_status() == 1) {
                            //设置用户step=3,进入首页
                            MSApplication.Companion.setMUserStep(3);
                            //设置app语言
                            LocalUtils.setLanguage(bean.getLanguage());
                            MainActivity.openActivity(LoginActivity.this);
                        } else if (bean.getSurvey_status() == 0) {
                            //设置step=2,进入问卷流程
                            MSApplication.Companion.setMUserStep(2);
                            //拉取题目数据完成后，再进入问卷流程
                            getQuestionData();
                        } else if (bean.getPush_status() == 0) {
                            //进入推送权限页
                            PushPermissionActivity.openActivity(LoginActivity.this);
                        }
                    }
                }

                @Override
                public void onFailure(int status, String msg, boolean showToast) {
                    dismissLoading();
                }
            });
        }

        //获取题目数据
        protected void getQuestionData() {
            // Loads the bundled questionnaire JSON: "question_en" when the current language is
            // English, "question_fr" for any other language. The parsed QuestionDataBean is stored
            // application-wide before BaseQuestionActivity is opened, so the data is already in
            // place when that screen starts.
            Gson gson = new Gson();
            if (LocalUtils.currentIsEn()) {
                MSApplication.Companion.setQuestionDataBean(gson.fromJson(FileUtil.getJson("question_en", getBaseContext()), QuestionDataBean.class));
            } else {
                MSApplication.Companion.setQuestionDataBean(gson.fromJson(FileUtil.getJson("question_fr", getBaseContext()), QuestionDataBean.class));
            }
            dismissLoading();
            //进入问卷流程
            BaseQuestionActivity.openActivity(LoginActivity.this);
        }
    }
}
