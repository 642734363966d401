/*
 * Builds the account-registration screen from an email and two password fields, then runs the
 * sign-up sequence. Edits to the email, focus leaving a password field, typing in the confirm
 * field and the keyboard hiding all call checkEmailPwd, which turns the create button on or off. A
 * tap on create first runs the stricter finalCheckEmailPwd and then posts the registration with
 * the name kept in MSApplication and the space code from the intent. On success it stores the
 * token and step, and getAuthMe loads the profile before the question screen opens.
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
import com.garneto.sport.ui.launcher.bean.AuthMeBean;
import com.garneto.sport.ui.launcher.bean.QuestionDataBean;
import com.garneto.sport.ui.launcher.bean.RegistBean;
import com.garneto.sport.ui.launcher.question.BaseQuestionActivity;
import com.garneto.sport.util.CommonUtils;
import com.garneto.sport.util.FileUtil;
import com.garneto.sport.util.LocalUtils;
import com.garneto.sport.util.SoftKeyBoardListener;

/**
 * 注释：输入邮箱和密码创建账号页面
 */
public class CreateAccountActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extra keys read in initView and written by the three-argument openActivity; the one-argument
     * openActivity sets neither, so both fields end up null.
     */
    private static final String INTENT_EMAIL = "INTENT_EMAIL";
    private static final String INTENT_SPACE_CODE = "INTENT_SPACE_CODE";

    protected ImageView mBackIv;
    protected EditText mEmailInputEt;
    protected EditText mPwdInputEt;
    protected EditText mCoPwdInputEt;
    protected CheckedTextView mCreateCtv;
    protected TextView mHaveInvitationCodeTv;
    protected TextView mAgreeConditionsTv;

    /**
     * Copied from the intent once in initView; mSpaceCode goes into the registration request, and
     * whether it is empty becomes the invited flag of the sign-up event.
     */
    String mMail;
    String mSpaceCode;

    @Override
    public void initView(Bundle savedInstanceState) {
        mEmailInputEt = findViewById(R.id.input_email_et);
        mPwdInputEt = findViewById(R.id.input_pwd_et);
        mCoPwdInputEt = findViewById(R.id.input_copwd_et);
        mCreateCtv = findViewById(R.id.create_ctv);
        mBackIv = findViewById(R.id.back_iv);
        mHaveInvitationCodeTv = findViewById(R.id.tv_have_invitation_code);
        mAgreeConditionsTv = findViewById(R.id.tv_agree_conditions);

        mMail = getIntent().getStringExtra(INTENT_EMAIL);
        mSpaceCode = getIntent().getStringExtra(INTENT_SPACE_CODE);

        // A passed-in email is shown but cannot be edited; the watcher is attached later in
        // initListener, so this setText triggers no check.
        if (!TextUtils.isEmpty(mMail)) {
            mEmailInputEt.setEnabled(false);
            mEmailInputEt.setText(mMail);
        }

        // The button starts off even when the email is prefilled, and stays off until a later
        // check passes.
        setCreateCtvEnable(false);

        initListener();

    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_create_account;
    }

    /**
     * Clickable, checked and enabled always move together, so the button looks and acts off in the
     * same step.
     */
    protected void setCreateCtvEnable(boolean enable) {
        mCreateCtv.setClickable(enable);
        mCreateCtv.setChecked(enable);
        mCreateCtv.setEnabled(enable);
    }

    /**
     * Wires the clicks and the triggers that re-run checkEmailPwd; it must run after the views are
     * found in initView.
     */
    protected void initListener() {

        mHaveInvitationCodeTv.setOnClickListener(this);
        mAgreeConditionsTv.setOnClickListener(this);
        mBackIv.setOnClickListener(this);
        mCreateCtv.setOnClickListener(this);

        // Only losing focus re-checks here; the first password field has no text watcher of its
        // own.
        mPwdInputEt.setOnFocusChangeListener(new MyOnFocusChangeListener());
        mCoPwdInputEt.setOnFocusChangeListener(new MyOnFocusChangeListener());

        // Only the confirm field re-checks while typing, and only once it holds six or more
        // characters.
        mCoPwdInputEt.addTextChangedListener(new MyTextWatcher(2));

        // 监听键盘变化
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
            }

            @Override
            public void keyBoardHide(int height) {
                // Hiding the keyboard re-checks, which covers edits to the first password that
                // fired no watcher.
                checkEmailPwd();
            }
        });

        mEmailInputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkEmailPwd();
            }
        });
    }

    /**
     * Re-checks when focus leaves a field, so leaving a short password turns the button off.
     */
    private class MyOnFocusChangeListener implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (!hasFocus) {
                checkEmailPwd();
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
            // For example, going from 6 to 5 characters skips the check, so the button keeps its
            // old state until focus leaves, the keyboard hides or the email changes.
            if (charSequence.toString().length() >= 6) {
                checkEmailPwd();
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.tv_have_invitation_code:
                // When checkActivity reports true for CheckInvitationCodeActivity, this screen
                // only finishes; otherwise it opens that screen with doHaveInvitation.
                if (MSApplication.Companion.getINSTANSE().checkActivity(CheckInvitationCodeActivity.class)) {
                    finish();
                } else {
                    doHaveInvitation();
                }
                break;
            case R.id.create_ctv:
                doCreate();
                break;
        }
    }

    // 提交前校验邮箱格式及两次输入的密码
    private boolean finalCheckEmailPwd() {
        String email = mEmailInputEt.getText().toString();
        String pwd1 = mPwdInputEt.getText().toString();
        String pwd2 = mCoPwdInputEt.getText().toString();
        if (!CommonUtils.isEmail(email)) {
            Toast.makeText(this, R.string.invalid_email_address_upper, Toast.LENGTH_LONG).show();
            return false;
        }
        if (pwd1.length() < 6) {
            Toast.makeText(this, R.string.password_must_be_at_least_6_characters_upper, Toast.LENGTH_LONG).show();
            return false;
        }
        if (pwd2.length() < 6) {
            Toast.makeText(this, R.string.password_must_be_at_least_6_characters_upper, Toast.LENGTH_LONG).show();
            return false;
        }
        if (!TextUtils.equals(pwd1, pwd2)) {
            Toast.makeText(this, R.string.Passwords_are_not_the_same, Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    // 输入框内输入值改变后判断是否可点击
    private boolean checkEmailPwd() {
        // A lighter, silent check used to enable the button. It tests only that the email is
        // non-empty and that both passwords have at least six characters, not format or equality.
        // For example, "x" with "123456" and "654321" enables the button, and finalCheckEmailPwd
        // then rejects the tap.
        String email = mEmailInputEt.getText().toString();
        String pwd1 = mPwdInputEt.getText().toString();
        String pwd2 = mCoPwdInputEt.getText().toString();

        if (TextUtils.isEmpty(email)) {
            setContinueCtvEnable(false);
            return false;
        }

        if (pwd1.length() < 6) {
            setContinueCtvEnable(false);
            return false;
        }

        if (pwd2.length() < 6) {
            setContinueCtvEnable(false);
            return false;
        }

        setContinueCtvEnable(true);
        return true;
    }

    /**
     * Sets clickable and checked and then calls setCreateCtvEnable, which sets them again along
     * with enabled, so the result matches setCreateCtvEnable alone.
     */
    protected void setContinueCtvEnable(boolean enable) {
        mCreateCtv.setClickable(enable);
        mCreateCtv.setChecked(enable);
        setCreateCtvEnable(enable);
    }

    /**
     * Submits a registration only after finalCheckEmailPwd passes; only the first password is
     * sent, since the check has made both equal.
     */
    protected void doCreate() {
        // 最后要判断一下邮箱和密码是否符合正确格式
        if (!finalCheckEmailPwd()) {
            return;
        }

        // 请求注册
        showLoading();
        CommonUtils.hideKeyboard(mEmailInputEt);
        String mail = mEmailInputEt.getText().toString();
        String pwd = mPwdInputEt.getText().toString();
        MSRetrofit.getInstance().requestUser(MSLauncherService.class)
                .postRegist(MSApplication.Companion.getMInputName(), mSpaceCode, mail, pwd)
                .compose(RxSchedulers.applySchedulers())
                .compose(mThis.bindToLifecycle())
                .subscribe(new MSObserver<RegistBean>(mThis) {
                    @Override
                    protected void onSuccess(RegistBean bean) {
                        // The token is saved before getAuthMe runs, so the profile request can use
                        // it.
                        MSApplication.Companion.setUserToken(bean.getAccess_token());

                        MSApplication.Companion.setMUserStep(1);

                        CreateAccountActivity.this.dismissLoading();
                        // 注册成功后获取用户信息
                        CreateAccountActivity.this.getAuthMe();
                    }

                    @Override
                    protected void onFailure(int code, String msg, boolean showToast) {
                        // The failure is always passed on with the toast flag false, whatever
                        // the caller received.
                        super.onFailure(code, msg, false);
                        CreateAccountActivity.this.dismissLoading();
                        // This handler shows a toast only for code 2002, using the server message;
                        // other codes close the loading state with no message from here.
                        if (code == 2002) {
                            Toast.makeText(CreateAccountActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    protected void doHaveInvitation() {
        CheckInvitationCodeActivity.openActivity(this);
    }

    /**
     * 注释：获取用户信息
     */
    private void getAuthMe() {
        // Loading is shown again because onSuccess in doCreate dismissed it just before calling
        // this method.
        showLoading();
        CommonRequest request = new CommonRequest();
        request.getAuthMe(this, new CommonRequest.OnAuthMeCallback() {
            @Override
            public void onSuccess(AuthMeBean bean) {
                // Reported once the new user's profile is loaded, which the event reads; the flag
                // is "If User Invited".
                UserMixpanel.getInstance().signUpSuccess(!TextUtils.isEmpty(mSpaceCode));
                // 跳转通用问题页面
                dismissLoading();
                // The question set comes from a bundled JSON file picked by locale, English or
                // French, and is parsed with Gson into the shared QuestionDataBean before the
                // question screen opens.
                if (LocalUtils.currentIsEn()) {
                    Gson gson = new Gson();
                    QuestionDataBean dataBean = gson.fromJson(FileUtil.getJson("question_en", getBaseContext()), QuestionDataBean.class);
                    MSApplication.Companion.setQuestionDataBean(dataBean);
                } else {
                    Gson gson = new Gson();
                    QuestionDataBean dataBean = gson.fromJson(FileUtil.getJson("question_fr", getBaseContext()), QuestionDataBean.class);
                    MSApplication.Companion.setQuestionDataBean(dataBean);
                }
                dismissLoading();
                BaseQuestionActivity.openActivity(CreateAccountActivity.this);
            }

            @Override
            public void onFailure(int code, String msg, boolean showToast) {
                // On failure only the loading state closes; the token saved in doCreate stays set
                // and the user remains on this screen.
                dismissLoading();
            }
        });
    }

    /**
     * Requests question data from the service, but the stored QuestionDataBean is built from the
     * locale's bundled JSON, as in getAuthMe; the response bean is not read.
     */
    protected void getQuestionData() {
        showLoading();
        MSRetrofit.getInstance().requestUser(MSLauncherService.class)
                .getQuestionData()
                .compose(RxSchedulers.applySchedulers())
                .compose(mThis.bindToLifecycle())
                .subscribe(new MSObserver<QuestionDataBean>(mThis) {
                    @Override
                    protected void onSuccess(QuestionDataBean bean) {
                        if (LocalUtils.currentIsEn()) {
                            Gson gson = new Gson();
                            QuestionDataBean dataBean = gson.fromJson(FileUtil.getJson("question_en", CreateAccountActivity.this.getBaseContext()), QuestionDataBean.class);
                            MSApplication.Companion.setQuestionDataBean(dataBean);
                        } else {
                            Gson gson = new Gson();
                            QuestionDataBean dataBean = gson.fromJson(FileUtil.getJson("question_fr", CreateAccountActivity.this.getBaseContext()), QuestionDataBean.class);
                            MSApplication.Companion.setQuestionDataBean(dataBean);
                        }
                        CreateAccountActivity.this.dismissLoading();
                        BaseQuestionActivity.openActivity(CreateAccountActivity.this);
                    }

                    @Override
                    protected void onFailure(int code, String msg, boolean showToast) {
                        CreateAccountActivity.this.dismissLoading();
                        super.onFailure(code, msg, false);
                    }
                });
    }

    public static void openActivity(Context context) {
        context.startActivity(new Intent(context, CreateAccountActivity.class));
    }

    /**
     * Prefills and locks the email field and carries the space code into the registration.
     */
    public static void openActivity(Context context, String email, String spaceCode) {
        Intent intent = new Intent(context, CreateAccountActivity.class);
        intent.putExtra(CreateAccountActivity.INTENT_EMAIL, email);
        intent.putExtra(INTENT_SPACE_CODE, spaceCode);
        context.startActivity(intent);
    }

    /**
     * The system back action does nothing here; only the back icon finishes the screen.
     */
    @Override
    public void onBackPressed() {

    }

}
