/*
 * Runs an email verification step. The screen opens with an email and a space code as extras, at
 * once asks the server to send a code to that email, and then checks the code the user types. The
 * send and check callbacks update the screen through a few helpers that switch the resend control,
 * the success icon and the continue button. A flag shared by the text watcher and the check
 * callbacks keeps at most one check request pending. Continue hands the email and space code on to
 * the password screen.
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaeger.library.StatusBarUtil;
import com.jkb.vcedittext.VerificationCodeEditText;
import com.garneto.sport.BlankResp;
import com.garneto.sport.R;
import com.garneto.sport.network.retrofit.MSLauncherService;
import com.garneto.sport.network.retrofit.MSObserver;
import com.garneto.sport.network.retrofit.MSRetrofit;
import com.garneto.sport.network.retrofit.RxSchedulers;
import com.garneto.sport.ui.BaseActivity;

public class CheckEmailCodeActivity extends BaseActivity implements View.OnClickListener {

    protected ImageView mBackIv;

    protected CheckedTextView mContinueCtv;
    protected CheckedTextView mEmailCtv;

    protected VerificationCodeEditText mCodeInputEt;

    protected CheckedTextView mResentCtv;
    protected ImageView mSendSuccIv;
    protected TextView mAgreeConditionsTv;

    private static final String INTENT_EMAIL = "INTENT_EMAIL";
    private static final String INTENT_ADD_SPACE = "ADD_SPACE";
    /**
     * mEmail and mSpaceCode come from the launching intent; mCode holds the input text most
     * recently sent for checking.
     */
    private String mEmail, mCode, mSpaceCode;

    /**
     * The text watcher sets this before a check starts and both check callbacks clear it, so edits
     * made while a check is pending start no second request.
     */
    private boolean mIsCheckEmailCode = false;

    @Override
    public int getContentLayout() {
        return R.layout.activity_check_email_code;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setLightMode(this);

        mBackIv = findViewById(R.id.back_iv);

        mEmailCtv = findViewById(R.id.email_ctv);
        mCodeInputEt = findViewById(R.id.input_code_et);

        mResentCtv = findViewById(R.id.resent_ctv);
        mSendSuccIv = findViewById(R.id.send_succ_iv);

        mContinueCtv = findViewById(R.id.continue_ctv);
        mAgreeConditionsTv = findViewById(R.id.tv_agree_conditions);

        initListener();
        // After initListener: attaching the click listener makes continue clickable again.
        setContinueCtvEnable(false);
        // The email view starts unchecked and is checked only when a send succeeds.
        setEmailCtvEnable(false);

        initEmailData();
        // Runs after the first send is requested. The resend control starts visible but unchecked
        // and unclickable, and only needResent makes it clickable, so the user can't ask for
        // another send until a send or check fails.
        noNeedResent();
    }


    /**
     * Reads both extras and starts the first send; a missing email extra gives null, which is then
     * shown and passed to the send request.
     */
    private void initEmailData() {
        Intent intent = getIntent();
        mEmail = intent.getStringExtra(INTENT_EMAIL);
        mSpaceCode = intent.getStringExtra(INTENT_ADD_SPACE);
        mEmailCtv.setText(mEmail);
        sendEmailCode();

    }

    /**
     * 发送邮件成功
     */
    private void sendEmailSuccess() {
        // Only marks the email view checked; the resend control and continue keep the state they
        // already had.
        setEmailCtvEnable(true);
    }

    /**
     * 检查邮件验证码成功
     */
    private void checkEmailSuccess() {
        mResentCtv.setVisibility(View.GONE);
        mSendSuccIv.setVisibility(View.VISIBLE);
        setContinueCtvEnable(true);
    }

    /**
     * Shown after a send or check failure: resend becomes checked and clickable, and continue is
     * disabled so a rejected code can't be carried forward.
     */
    private void needResent() {
        mResentCtv.setVisibility(View.VISIBLE);
        mSendSuccIv.setVisibility(View.GONE);
        mResentCtv.setChecked(true);
        mResentCtv.setClickable(true);
        setContinueCtvEnable(false);

    }

    private void noNeedResent() {
        mResentCtv.setVisibility(View.VISIBLE);
        mSendSuccIv.setVisibility(View.GONE);
        mResentCtv.setChecked(false);
        mResentCtv.setClickable(false);
    }

    /**
     * Asks the server to send a code to mEmail. Success shows a confirmation toast and failure
     * offers a retry through needResent; both callbacks dismiss the loading indicator that was
     * shown first. The lifecycle binding ties the request to this activity.
     */
    private void sendEmailCode() {
        showLoading();
        MSRetrofit.getInstance()
                .requestUser(MSLauncherService.class)
                .postSendEmail(mEmail, "1")
                .compose(RxSchedulers.applySchedulers())
                .compose(mThis.bindToLifecycle())
                .subscribe(new MSObserver<BlankResp>(mThis) {

                    @Override
                    protected void onSuccess(BlankResp data) {
                        Toast.makeText(CheckEmailCodeActivity.this, getResources().getString(R.string.verification_code_sent_upper), Toast.LENGTH_SHORT).show();
                        sendEmailSuccess();
                        dismissLoading();
                    }

                    @Override
                    protected void onFailure(int errorCode, String message, boolean showToast) {
                        needResent();
                        dismissLoading();
                        // Passes true as the toast flag to the base handler whatever came in, so
                        // the base handler may show the send failure's message.
                        super.onFailure(errorCode, message, true);
                    }
                });
    }

    /**
     * Reads the input when called, so the code checked is whatever the watcher saw, e.g. "1234"
     * once the fourth digit arrives.
     */
    private void checkEmailCode() {
        showLoading();
        mCode = mCodeInputEt.getText().toString();
        MSRetrofit.getInstance().
                requestUser(MSLauncherService.class)
                .checkEmailCode(mEmail, mCode, "1")
                .compose(RxSchedulers.applySchedulers())
                .compose(mThis.bindToLifecycle())
                .subscribe(new MSObserver<BlankResp>(mThis) {

                    @Override
                    protected void onSuccess(BlankResp data) {
                        // Cleared before the views change so that a later edit can start a new
                        // check.
                        mIsCheckEmailCode = false;
                        checkEmailSuccess();
                        dismissLoading();
                    }

                    @Override
                    protected void onFailure(int errorCode, String message, boolean showToast) {
                        mIsCheckEmailCode = false;
                        Toast.makeText(CheckEmailCodeActivity.this, getResources().getString(R.string.email_or_password_invalid_upper), Toast.LENGTH_SHORT).show();
                        needResent();
                        dismissLoading();

                        // Passes false as the toast flag, while the send path passes true;
                        // the toast above is shown in addition to what the base handler does.
                        super.onFailure(errorCode, message, false);
                    }
                });
    }

    /**
     * Clickable and checked always change together here, so a checked continue button is one that
     * responds to taps.
     */
    protected void setContinueCtvEnable(boolean enable) {
        mContinueCtv.setClickable(enable);
        mContinueCtv.setChecked(enable);
    }

    protected void setEmailCtvEnable(boolean enable) {
        mEmailCtv.setChecked(enable);
    }

    protected void initListener() {
        mBackIv.setOnClickListener(this);
        mContinueCtv.setOnClickListener(this);
        mAgreeConditionsTv.setOnClickListener(this);
        mResentCtv.setOnClickListener(this);
        mCodeInputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String code = s.toString();
                // Fires once the length reaches 4 and no check is pending. Typing "1234" starts a
                // check; a fifth digit typed before the reply arrives is ignored, but the first
                // edit after the reply that leaves 4 or more characters starts another check with
                // the whole text.
                if (!TextUtils.isEmpty(code) && code.length() >= 4 &&!mIsCheckEmailCode) {
                    mIsCheckEmailCode = true;
                    checkEmailCode();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.continue_ctv:
                doContinue();
                break;
            case R.id.resent_ctv:
                doResent();
                break;
            case R.id.tv_agree_conditions:
                doAgree();
                break;
            default:
                break;
        }
    }


    /**
     * Empty hook for the conditions link; it is protected so a subclass can supply the action.
     */
    protected void doAgree(){}

    private void doResent() {
        sendEmailCode();
    }

    private void doContinue() {
        // Passes on only the email and the space code; the verified code itself isn't forwarded.
        SetPwdActivity.openActivity(this, mEmail, mSpaceCode);
    }

    public static void openActivity(Context context, String email, String spaceCode) {
        Intent intent = new Intent(context, CheckEmailCodeActivity.class);
        intent.putExtra(INTENT_EMAIL, email);
        intent.putExtra(INTENT_ADD_SPACE, spaceCode);
        context.startActivity(intent);
    }
}
