/*
 * Runs the first step of a password reset by email: the user types an address, asks for a code,
 * types the four-character code, and moves on once the server accepts it. Two text watchers drive
 * the screen state: a valid address turns the send button on and any edit to the address clears
 * the code box, while a code of exactly four characters triggers a server check. A successful send
 * starts a sixty-second countdown on the send button. A successful check shows the tick and
 * enables Continue, which passes the address and code to ResetPwdActivity.
 */
package com.garneto.sport.ui.launcher.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.jkb.vcedittext.VerificationCodeEditText;
import com.garneto.sport.BlankResp;
import com.garneto.sport.R;
import com.garneto.sport.mixpanel.MixpanelUtil;
import com.garneto.sport.network.retrofit.MSLauncherService;
import com.garneto.sport.network.retrofit.MSObserver;
import com.garneto.sport.network.retrofit.MSRetrofit;
import com.garneto.sport.network.retrofit.RxSchedulers;
import com.garneto.sport.ui.BaseActivity;
import com.garneto.sport.util.CommonUtils;

/**
 * 忘记密码页面
 */
public class ForgotPwdActivity extends BaseActivity implements View.OnClickListener {

    protected EditText mEmailEt;
    protected CheckedTextView mSendCtv;
    protected ImageView mSendSuccIv;
    protected CheckedTextView mContinueCtv;
    protected VerificationCodeEditText mCodeEt;
     protected ImageView mBackIv;
     /**
      * mMail is read again from the address box on each action. mCode is set only in
      * checkEmailCode, so it holds the last code sent for checking.
      */
     protected String mMail, mCode;
    /**
     * Set to true when a code check starts, and back to false on either reply.
     */
    private boolean mIsCheckMail = false;

    /**
     * Each watcher gets a position tag, 1 for the address box and 2 for the code box, which
     * onTextChanged uses to pick its branch.
     */
    protected void initListener() {
        mSendCtv.setOnClickListener(this); //发送按钮
        mContinueCtv.setOnClickListener(this); //继续
        mBackIv.setOnClickListener(this); //nav bar
        mEmailEt.addTextChangedListener(new MyTextWatcher(1)); //输入邮箱地址
        mCodeEt.addTextChangedListener(new MyTextWatcher(2)); //输入验证码
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_ctv:
                //点击发送按钮
                doSend();
                break;
            case R.id.continue_ctv:
                //点击继续
                doContinue();
                break;
            case R.id.back_iv:
                finish();
                break;
        }
    }

    /**
     * Checks the address again, then goes on only if the tick is showing. Only checkSuccess makes
     * the tick visible, so pressing Continue before a check has passed does nothing.
     */
    private void doContinue() {
        mMail = mEmailEt.getText().toString();
        if (TextUtils.isEmpty(mMail) || !CommonUtils.isEmail(mMail)) {
            Toast.makeText(this, R.string.mail_format_error, Toast.LENGTH_SHORT).show();
            return;
        }
        if (mSendSuccIv.getVisibility() == View.VISIBLE) {
            ResetPwdActivity.openActivity(this, mMail, mCode); //来到重置密码页面
        }
    }


    @Override
    public void initView(Bundle savedInstanceState) {
        mEmailEt = findViewById(R.id.input_email_et);
        mSendCtv = findViewById(R.id.send_ctv);
        mCodeEt = findViewById(R.id.input_code_et);
        mSendSuccIv = findViewById(R.id.send_succ_iv);
        mContinueCtv = findViewById(R.id.continue_ctv);
        mBackIv = findViewById(R.id.back_iv);

        // initState runs after the listeners are attached and keeps the send button off until the
        // watcher sees a valid address.
        initListener();
        initState();
    }

    private void initState() {
        setResend(false); //重新发送控件设置为不可用
        // Continue is visible from the start but stays disabled until a code check succeeds.
        mContinueCtv.setVisibility(View.VISIBLE);
        mContinueCtv.setEnabled(false);
    }

    private void checkSuccess() {
        mContinueCtv.setVisibility(View.VISIBLE);
        mSendSuccIv.setVisibility(View.VISIBLE);
        mContinueCtv.setEnabled(true);
    }

    /**
     * Hides the tick as well as disabling Continue, so doContinue also refuses to go on
     * afterwards.
     */
    private void checkCodeError() {
        mSendSuccIv.setVisibility(View.GONE);
        mContinueCtv.setEnabled(false);
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_forgot;
    }

    public static void openActivity(Context context) {
        Intent i = new Intent(context, ForgotPwdActivity.class);
        context.startActivity(i);
    }

    private class MyTextWatcher implements TextWatcher {

        private int position = 0;

        public MyTextWatcher(final int position) {
            this.position = position;
        }

        @Override
        public void beforeTextChanged(final CharSequence s, final int start,
                                      final int count, final int after) {
        }

        @Override
        public void onTextChanged(final CharSequence s, final int start,
                                  final int before, final int count) {
            final String str = s.toString();
            if (position == 1) {
                //邮箱输入框
                final boolean isEmail = CommonUtils.isEmail(str);
                mSendCtv.setChecked(isEmail);
                mSendCtv.setClickable(isEmail);
                // Clearing the code fires the code watcher with an empty string, which is shorter
                // than four characters, so any edit to the address also hides the tick and
                // disables Continue.
                mCodeEt.setText("");
                // The label is reset on every edit. During a countdown, the next tick overwrites
                // it and turns clickable off again within a second.
                mSendCtv.setText(getResources().getString(R.string.send_upper));
                if (!isEmail) {
                    checkCodeError();
                }
                return;
            }
            if (position == 2) {
                // Only a length of exactly four starts a check, for example when the fourth
                // character is typed. Deleting back to three calls checkCodeError, and a length
                // above four does neither.
                if (s.length() == 4) {
                    mIsCheckMail = true;
                    checkEmailCode(str);
                } else if (s.length() < 4) {
                    checkCodeError();
                }
            }
        }

        @Override
        public void afterTextChanged(final Editable s) {
        }
    }

    @Override
    public void handleMessage(final Message msg) {
        switch (msg.what) {
            // Message 10 comes in through the handleMessage hook that this screen overrides, and
            // it turns the send button back on.
            case 10:
                setResend(true); //可以重新发送
                break;
        }
    }

    /**
     * Changes only the clickable and checked states, not enabled. The countdown is the only part
     * that also changes enabled.
     */
    private void setResend(final boolean enable) {
        mSendCtv.setClickable(enable);
        mSendCtv.setChecked(enable);
    }

    private void doSend() {
        mMail = mEmailEt.getText().toString();
        if (TextUtils.isEmpty(mMail) || !CommonUtils.isEmail(mMail)) {
            Toast.makeText(this, R.string.mail_format_error, Toast.LENGTH_SHORT).show();
            return;
        }
        showLoading();
        // Type "2" goes out with the address, the same value that checkEmailCode sends.
        final String type = "2";
        MSRetrofit.getInstance().requestUser(MSLauncherService.class)
                .postSendEmail(mMail, type) //
                .compose(RxSchedulers.applySchedulers()) //
                .compose(mThis.bindToLifecycle())
                .subscribe(new MSObserver<BlankResp>(mThis) {
                    @Override
                    protected void onSuccess(final BlankResp response) {
                        Toast.makeText(ForgotPwdActivity.this,
                                getResources().getString(R.string.verification_code_sent_upper), Toast.LENGTH_SHORT).show();
                        // The countdown starts only after a successful send, so a failed send
                        // leaves the button without a timer.
                        countDown(); //开始倒计时
                        dismissLoading();
                    }

                    @Override
                    protected void onFailure(final int code, final String msg, final boolean showToast) {
                        // Passes false as the toast flag, whatever value came in, to the base
                        // failure handling.
                        super.onFailure(code, msg, false);
                        Toast.makeText(ForgotPwdActivity.this, msg, Toast.LENGTH_SHORT).show();
                        // After a failed send, the button stays off until the address is edited
                        // into a valid one or message 10 arrives.
                        setResend(false); //用户不可以重发
                        dismissLoading();
                    }
                });
    }

    /**
     * 开始倒计时
     */
    private CountDownTimer countDownTimer;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown updates this screen's views, so it ends with the screen.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Ticks once a second for sixty seconds. Each tick shows the whole seconds left by integer
     * division, so 42500 ms left shows 42s. onFinish then shows the resend label and turns the
     * button back on.
     */
    private void countDown() {
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(final long millisUntilFinished) {
                mSendCtv.setClickable(false); //不可以再次点击，要经历60倒计时
                mSendCtv.setChecked(false);
                mSendCtv.setEnabled(false);
                mSendCtv.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                mSendCtv.setClickable(true);
                mSendCtv.setChecked(true);
                mSendCtv.setEnabled(true);
                mSendCtv.setText(getResources().getString(R.string.resend_upper));
            }
        };
        countDownTimer.start();
    }

    private void checkEmailCode(final String code) {
        // mCode is stored before the address check, so it keeps this code even when the address
        // turns out invalid and no request goes out.
        mCode = code;
        mMail = mEmailEt.getText().toString();
        if (TextUtils.isEmpty(mMail) || !CommonUtils.isEmail(mMail)) {
            Toast.makeText(this, R.string.mail_format_error, Toast.LENGTH_SHORT).show();
            return;
        }
        showLoading();
        final String type = "2";
        MSRetrofit.getInstance().requestUser(MSLauncherService.class)
                .checkEmailCode(mMail, code, type) //
                .compose(RxSchedulers.applySchedulers()) //
                .compose(mThis.bindToLifecycle())
                .subscribe(new MSObserver<BlankResp>(mThis) {
                    @Override
                    protected void onSuccess(final BlankResp response) {
                        // Identifies the analytics user by the verified address before the screen
                        // is updated.
                        MixpanelUtil.getInstance().identify(mMail);
                        mIsCheckMail = false;
                        checkSuccess();
                        dismissLoading();
                    }

                    @Override
                    protected void onFailure(final int code, final String msg, final boolean showToast) {
                        // On failure the tick is hidden and Continue disabled, so the user must
                        // change the code before it is checked again.
                        mIsCheckMail = false;
                        checkCodeError();
                        Toast.makeText(ForgotPwdActivity.this, msg, Toast.LENGTH_SHORT).show();
                        // false, as on a failed send: the message is toasted just above.
                        super.onFailure(code, msg, false);
                        dismissLoading();
                    }
                });
    }

}
