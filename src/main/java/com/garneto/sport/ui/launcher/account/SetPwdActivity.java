/*
 * Sets and confirms a password for binding an email passed in through the intent. Focus leaving
 * either field, typing in the confirm field and the keyboard hiding all run checkPwd, which shows
 * a hint text and toggles Continue. Continue binds only when there is no space code. It posts the
 * email and both passwords, stores the returned token, loads the profile, and then opens
 * MainActivity as a new task.
 */
package com.garneto.sport.ui.launcher.account;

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

import com.jaeger.library.StatusBarUtil;
import com.garneto.sport.MSApplication;
import com.garneto.sport.R;
import com.garneto.sport.network.retrofit.MSLauncherService;
import com.garneto.sport.network.retrofit.MSObserver;
import com.garneto.sport.network.retrofit.MSRetrofit;
import com.garneto.sport.network.retrofit.RxSchedulers;
import com.garneto.sport.ui.BaseActivity;
import com.garneto.sport.ui.CommonRequest;
import com.garneto.sport.ui.launcher.bean.AuthMeBean;
import com.garneto.sport.ui.launcher.bean.BindMailBean;
import com.garneto.sport.ui.main.MainActivity;
import com.garneto.sport.util.SoftKeyBoardListener;

/**
 * 注释：邮箱绑定用的密码设置页面 -- 输入并确认密码
 */
public class SetPwdActivity extends BaseActivity implements View.OnClickListener {

    private static final String INTENT_EMAIL = "INTENT_EMAIL";
    private static final String INTENT_ADD_SPACE = "ADD_SPACE";
    protected ImageView mBackIv;
    protected CheckedTextView mLockCtv1;
    protected CheckedTextView mLockCtv2;
    protected EditText mPwdEt1;
    protected EditText mPwdEt2;
    protected TextView mHintTv;
    protected CheckedTextView mContinueCtv;
    private String mEmail;
    private String mSpaceCode;
    protected TextView mAgreeConditionsTv;
    @Override
    public void initView(Bundle savedInstanceState) {
        // Makes the status bar transparent with dark icons over the light layout.
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setLightMode(this);
        mBackIv = findViewById(R.id.back_iv);
        mLockCtv1 = findViewById(R.id.lock_ctv1);
        mLockCtv2 = findViewById(R.id.lock_ctv2);
        mPwdEt1 = findViewById(R.id.input_pwd_et1);
        mPwdEt2 = findViewById(R.id.input_pwd_et2);
        mHintTv = findViewById(R.id.hint_tv);
        // The hint stays hidden until checkPwd reports a problem.
        mHintTv.setVisibility(View.GONE);
        mContinueCtv = findViewById(R.id.continue_ctv);
        mAgreeConditionsTv = findViewById(R.id.tv_agree_conditions);
        initListener();
        // This only clears clickable and checked; the enabled flag stays as the layout sets it.
        setContinueCtvEnable(false);

        // 获取邮箱和spaceCode
        initData();
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_set_pwd;
    }

    /**
     * Reads the extras after the listeners are set up, which is harmless because the listeners
     * read only the password fields.
     */
    private void initData() {
        mEmail = getIntent().getStringExtra(INTENT_EMAIL);
        mSpaceCode = getIntent().getStringExtra(INTENT_ADD_SPACE);
    }

    /**
     * Sends both passwords as typed; it is reached only through doContinue after checkPwd has
     * passed.
     */
    private void bindEmail() {
        showLoading();
        String pwd1 = mPwdEt1.getText().toString();
        String pwd2 = mPwdEt2.getText().toString();

        MSRetrofit.getInstance().requestUser(MSLauncherService.class)
                .bindMail(
                        mEmail, pwd1, pwd2)
                .compose(RxSchedulers.applySchedulers())
                .compose(mThis.bindToLifecycle())
                .subscribe(new MSObserver<BindMailBean>(mThis) {
                    @Override
                    protected void onSuccess(BindMailBean bean) {
                        // The token is stored before getAuthMe so that the profile request can use
                        // it.
                        MSApplication.Companion.setUserToken(bean.getAccess_token());
                        SetPwdActivity.this.dismissLoading();
                        SetPwdActivity.this.getAuthMe();
                    }

                    @Override
                    protected void onFailure(int errorCode, String msg, boolean showToast) {
                        // Every failure shows the server message in a short toast; the call to
                        // super passes false so no second toast is asked for.
                        Toast.makeText(SetPwdActivity.this, msg, Toast.LENGTH_SHORT).show();
                        super.onFailure(errorCode, msg, false);
                        SetPwdActivity.this.dismissLoading();
                    }
                });
    }

    /**
     * 注释：获取用户信息
     */
    private void getAuthMe() {
        showLoading();
        CommonRequest request = new CommonRequest();
        request.getAuthMe(this, new CommonRequest.OnAuthMeCallback() {
            @Override
            public void onSuccess(AuthMeBean bean) {
                dismissLoading();
                // Success goes straight to the main screen; unlike registration, no question data
                // is loaded.
                MainActivity.openActivityNewTask(SetPwdActivity.this);
            }

            @Override
            public void onFailure(int code, String msg, boolean showToast) {
                // On failure only the loading state closes; the stored token remains and the user
                // stays here.
                dismissLoading();
            }
        });
    }

    protected void setContinueCtvEnable(boolean enable) {
        mContinueCtv.setClickable(enable);
        mContinueCtv.setChecked(enable);
    }

    /**
     * The text resource is looked up only when the hint is shown, so the 0 passed when hiding is
     * never resolved.
     */
    private void setHint(boolean isShow, int textRes) {
        if (!isShow) {
            mHintTv.setVisibility(View.GONE);
        } else {
            mHintTv.setVisibility(View.VISIBLE);
            mHintTv.setText(getResources().getString(textRes));
        }
    }

    protected void initListener() {
        mBackIv.setOnClickListener(this);
        mContinueCtv.setOnClickListener(this);
        mAgreeConditionsTv.setOnClickListener(this);

        mPwdEt1.setOnFocusChangeListener(new MyOnFocusChangeListener());
        mPwdEt2.setOnFocusChangeListener(new MyOnFocusChangeListener());

        // Only the confirm field re-checks while typing; the first field relies on losing focus or
        // on the keyboard hiding.
        mPwdEt2.addTextChangedListener(new SetPwdActivity.MyTextWatcher(2));

        // 监听键盘变化
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
            }

            @Override
            public void keyBoardHide(int height) {
                checkPwd();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.continue_ctv:
                doContinue();
                break;
            case R.id.tv_agree_conditions:
                doAgree();
                break;

        }
    }

    protected void doAgree(){

    }

    /**
     * Binding only happens without a space code and with valid, matching passwords; with a space
     * code set, Continue does nothing.
     */
    private void doContinue() {
        // Because && stops early, a set space code also skips checkPwd, so the hint and button are
        // not updated on this tap.
        if (TextUtils.isEmpty(mSpaceCode) && checkPwd()) {
            bindEmail();
        }
    }

    // 输入框内输入值改变后判断是否可点击
    private boolean checkPwd() {
        // Checks stop at the first failure, which sets the hint and turns Continue off. For
        // example, "abc" and "abcdef" show the length hint, while "abcdef" and "abcdeg" show the
        // mismatch hint. When both checks pass, the hint is hidden.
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
     * The space code is stored under its own key; when it is non-empty, Continue does nothing.
     */
    public static void openActivity(Context context, String email, String spaceCode) {
        Intent intent = new Intent(context, SetPwdActivity.class);
        intent.putExtra(INTENT_EMAIL, email);
        intent.putExtra(INTENT_ADD_SPACE, spaceCode);
        context.startActivity(intent);
    }

    private class MyOnFocusChangeListener implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            // Leaving a field re-checks it, so a short or mismatched entry shows its hint once
            // focus moves.
            if (!hasFocus) {
                checkPwd();
            }
        }
    }

    private class MyTextWatcher implements TextWatcher {

        private int position;

        public MyTextWatcher(int position) {
            this.position = position;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // With "secret1" in the first field, typing "secret" (6 characters) in the confirm
            // field shows the mismatch hint, and "secret1" then hides it and turns Continue on;
            // below six characters nothing updates.
            if (charSequence.toString().length() >= 6) {
                checkPwd();
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }
}
