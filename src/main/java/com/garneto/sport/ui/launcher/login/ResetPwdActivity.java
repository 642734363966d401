/*
 * Sets a new password at the end of the forgotten-password flow, using the email and email code
 * passed in through the intent. Both password fields are checked on every edit and on focus loss.
 * The continue button is enabled only when both entries have at least six characters and match.
 * Continuing sends the reset with the push token; on success the returned access token is stored,
 * the account is fetched, its language is applied and the main screen opens.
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

import com.garneto.sport.MSApplication;
import com.garneto.sport.R;
import com.garneto.sport.network.retrofit.MSLauncherService;
import com.garneto.sport.network.retrofit.MSObserver;
import com.garneto.sport.network.retrofit.MSRetrofit;
import com.garneto.sport.network.retrofit.RxSchedulers;
import com.garneto.sport.push.PushUtil;
import com.garneto.sport.ui.BaseActivity;
import com.garneto.sport.ui.CommonRequest;
import com.garneto.sport.ui.launcher.bean.AuthMeBean;
import com.garneto.sport.ui.launcher.bean.BindMailBean;
import com.garneto.sport.ui.main.MainActivity;
import com.garneto.sport.util.LocalUtils;

public class ResetPwdActivity extends BaseActivity implements View.OnClickListener {
    protected ImageView mBackIv;
    protected CheckedTextView mLockCtv1;
    protected CheckedTextView mLockCtv2;
    protected EditText mPwdEt1;
    protected EditText mPwdEt2;
    protected TextView mHintTv;
    protected CheckedTextView mContinueCtv;
    /**
     * Intent extra keys. openActivity writes these and initData reads them back, so the two sides
     * must use the same keys.
     */
    private static final String INTENT_EMAIL = "INTENT_EMAIL";
    private static final String INTENT_EMAIL_CODE = "INTENT_EMAIL_CODE";
    private String mEmail;
    private String mEmailCode;


    @Override
    public int getContentLayout() {
        return R.layout.activity_reset_pwd;
    }


    @Override
    public void initView(Bundle savedInstanceState) {
        mBackIv = findViewById(R.id.back_iv);
        mLockCtv1 = findViewById(R.id.lock_ctv1);
        mLockCtv2 = findViewById(R.id.lock_ctv2);
        mPwdEt1 = findViewById(R.id.input_pwd_et1);
        mPwdEt2 = findViewById(R.id.input_pwd_et2);
        mHintTv = findViewById(R.id.hint_tv);
        mHintTv.setVisibility(View.GONE);
        mContinueCtv = findViewById(R.id.continue_ctv);
        setContinueCtvEnable(false);
        initListener();
        initData();

    }

    /**
     * Either field is left null if the starting intent did not carry that extra.
     */
    private void initData() {
        Intent intent = getIntent();
        mEmail = intent.getStringExtra(INTENT_EMAIL);
        mEmailCode = intent.getStringExtra(INTENT_EMAIL_CODE);
    }

    /**
     * Setting the enabled state matters here. initView disables the button before initListener
     * attaches the click listener, and attaching the listener makes the view clickable again. Only
     * the disabled state then keeps taps out until checkPwd passes. The button is also made
     * visible on every call.
     */
    protected void setContinueCtvEnable(boolean isEnable) {
        mContinueCtv.setVisibility(View.VISIBLE);
        mContinueCtv.setClickable(isEnable);
        mContinueCtv.setChecked(isEnable);
        mContinueCtv.setEnabled(isEnable);
    }

    private void setHint(boolean isShow, int resId) {
        if (!isShow) {
            mHintTv.setVisibility(View.GONE);
        } else {
            mHintTv.setVisibility(View.VISIBLE);
            mHintTv.setText(getResources().getString(resId));
        }
    }


    protected void initListener() {
        // Both fields get a watcher, so editing either one re-checks the pair together.
        mPwdEt2.addTextChangedListener(new MyTextWatcher(1));
        mPwdEt1.addTextChangedListener(new MyTextWatcher(1));


        mContinueCtv.setOnClickListener(this);
        mBackIv.setOnClickListener(this);
        mPwdEt1.setOnFocusChangeListener(new MyOnFocusChangeListener());
        mPwdEt2.setOnFocusChangeListener(new MyOnFocusChangeListener());
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.continue_ctv://下一步
                doContinue();
                break;

            case R.id.back_iv:
                finish();
                break;

        }

    }

    private void doContinue() {
        showLoading();
        String pwd1 = mPwdEt1.getText().toString();
        String pwd2 = mPwdEt2.getText().toString();
        // Both entries are sent to the server, along with the email and code taken from the
        // intent.
        MSRetrofit.getInstance().requestUser(MSLauncherService.class)
                .resetPwd(mEmail, mEmailCode, pwd1, pwd2, PushUtil.getInstance().getToken(), "android")
                .compose(RxSchedulers.applySchedulers())
                .compose(mThis.bindToLifecycle())
                .subscribe(new MSObserver<BindMailBean>(mThis) {
                    @Override
                    protected void onSuccess(BindMailBean bean) {
                        // The reset response carries an access token, so the user is signed in
                        // here without going back through the login screen.
                        MSApplication.Companion.setUserToken(bean.getAccess_token());
                        dismissLoading();
                        getAuthMe();
                    }

                    @Override
                    protected void onFailure(int code, String message, boolean showToast) {
                        // The base failure handler is always passed false as the toast flag,
                        // whatever came in.
                        super.onFailure(code, message, false);
                        dismissLoading();
                    }
                });
    }

    /**
     * Opens the main screen after applying the account's language, without the survey or push
     * checks that the login screen performs. On failure only the loading indicator is dismissed,
     * and the user stays on this screen.
     */
    private void getAuthMe() {
        showLoading();
        new CommonRequest().getAuthMe(this, new CommonRequest.OnAuthMeCallback() {
            @Override
            public void onSuccess(AuthMeBean bean) {
                //设置app语言
                LocalUtils.setLanguage(bean.getLanguage());
                dismissLoading();
                MainActivity.openActivity(ResetPwdActivity.this);
            }

            @Override
            public void onFailure(int status, String msg, boolean showToast) {
                dismissLoading();
            }
        });


    }

    /**
     * The checks stop at the first failure, so a length problem is reported before a mismatch.
     * "abc" with "abcdef" shows the length hint. "abcdef" with "abcdeg" shows the mismatch hint.
     * "abcdef" twice hides the hint, enables the button and returns true.
     */
    private boolean checkPwd() {
        String pwd1 = mPwdEt1.getText().toString();
        String pwd2 = mPwdEt2.getText().toString();
        if (pwd1.length() < 6) {
            setHint(true, R.string.password_must_be_at_least_6_characters_upper);
            setContinueCtvEnable(false);
            return false;
        }
        if (pwd2.length() < 6) {
            setHint(true, R.string.password_must_be_at_least_6_characters_upper);
            setContinueCtvEnable(false);
            return false;
        }
        if (!TextUtils.equals(pwd1, pwd2)) {
            setHint(true, R.string.Passwords_are_not_the_same);
            setContinueCtvEnable(false);
            return false;
        }
        setHint(false, 0);
        setContinueCtvEnable(true);
        return true;
    }

    /**
     * No task flags are set, so this screen opens on top of the current stack and the back icon
     * returns to the previous screen.
     */
    public static void openActivity(Context context, String email, String emailCode) {
        Intent intent = new Intent(context, ResetPwdActivity.class);
        intent.putExtra(INTENT_EMAIL, email);
        intent.putExtra(INTENT_EMAIL_CODE, emailCode);
        context.startActivity(intent);
    }

    private class MyTextWatcher implements TextWatcher {
        private int position;

        public MyTextWatcher(int position) {
            this.position = position;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // This runs on every keystroke in either field, so the length hint appears from the
            // first character typed until both entries reach six characters.
            checkPwd();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }


    private class MyOnFocusChangeListener implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                //失去焦点触发
                checkPwd();
            }
        }
    }


}
