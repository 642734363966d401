/*
 * Asks the user for a six-character invitation code and validates it with the server whenever the
 * input is exactly six characters long. Each code is stored in mCode before its request, so only
 * the reply for the latest code changes the screen. A successful reply enables continue and
 * replaces the signed-in user's email with the one the server returns; continue then hands that
 * email and the code to account creation. The code is checked again each time the activity
 * restarts.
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

import com.jkb.vcedittext.VerificationCodeEditText;
import com.garneto.sport.MSApplication;
import com.garneto.sport.R;
import com.garneto.sport.network.retrofit.MSLauncherService;
import com.garneto.sport.network.retrofit.MSObserver;
import com.garneto.sport.network.retrofit.MSRetrofit;
import com.garneto.sport.network.retrofit.RxSchedulers;
import com.garneto.sport.ui.BaseActivity;

import java.util.Map;

public class CheckInvitationCodeActivity extends BaseActivity implements View.OnClickListener {

    protected ImageView mBackIv;
    protected CheckedTextView mContinueCtv;
    protected TextView mNoInvitationCodeTv, mTextTv1, mTextTv2, mTextTv3, mTextTv4;
    protected VerificationCodeEditText mCodeInputEt;

    /**
     * mMail starts as the signed-in user's email and is replaced by the "email" entry of a
     * successful check; mCode is the code most recently sent for checking.
     */
    private String mMail, mCode;

    @Override
    public int getContentLayout() {
        return R.layout.activity_check_invitation_code;

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mBackIv = findViewById(R.id.back_iv);
        mTextTv1 = findViewById(R.id.text1);
        mTextTv2 = findViewById(R.id.text2);
        mTextTv4 = findViewById(R.id.text4);
        mCodeInputEt = findViewById(R.id.input_code_et);
        mContinueCtv = findViewById(R.id.continue_ctv);
        mNoInvitationCodeTv = findViewById(R.id.tv_no_invitation_code);
        initListener();
        setContinueCtvEnable(false);
        setText();
        addListener();
        initMail();

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        String code = mCodeInputEt.getText().toString();
        // Returning to this screen repeats the check for a six-character code, so continue follows
        // the server's current answer; any other length keeps continue disabled.
        if (!TextUtils.isEmpty(code) && code.length() == 6){
            checkCode(code);
        } else {
            setContinueCtvEnable(false);
        }
    }

    /**
     * Sets clickable, checked and enabled together, so continue can't be tapped while the code is
     * unverified.
     */
    protected void setContinueCtvEnable(boolean enable) {
        mContinueCtv.setClickable(enable);
        mContinueCtv.setChecked(enable);
        mContinueCtv.setEnabled(enable);
    }


    protected void initListener() {
        mBackIv.setOnClickListener(this);
        mContinueCtv.setOnClickListener(this);
        mNoInvitationCodeTv.setOnClickListener(this);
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
            case R.id.tv_no_invitation_code:
                doNoInvitationCode();
                break;
            default:
                break;
        }
    }

    /**
     * Skips the code: account creation opens with neither email nor code.
     */
    protected void doNoInvitationCode() {
        CreateAccountActivity.openActivity(this);

    }

    private void initMail() {
        // Reads the email from the app-wide signed-in user; it is only a default until a check
        // succeeds.
        mMail = MSApplication.Companion.getAuthMe().getEmail();
    }

    private void addListener() {
        mCodeInputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String code = s.toString();
                // Only exactly six characters start a check: "12345" disables continue, "123456"
                // sends a request. Each change that leaves six characters sends a new request.
                if (!TextUtils.isEmpty(code) && code.length() == 6){
                    checkCode(code);
                } else {
                    setContinueCtvEnable(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    protected void doContinue() {
        CreateAccountActivity.openActivity(this, mMail, mCode);
    }

    /**
     * mCode must be set before the request so that the callbacks can tell whether their code is
     * still the latest.
     */
    private void checkCode(String code) {
        mCode = code;
        checkPrivateUniverse(code);
    }

    private void checkPrivateUniverse(String code) {
        showLoading();
        MSRetrofit.getInstance()
                .requestUser(MSLauncherService.class)
                .checkCodeVerification(code)
                .compose(RxSchedulers.applySchedulers())
                .compose(mThis.bindToLifecycle())
                .subscribe(new MSObserver<Map<String, String>>(mThis) {
                    @Override
                    protected void onSuccess(Map<String, String> data) {
                        // A reply for an older code: the reply for the code now typed decides.
                        if (!code.equals(mCode)) {
                            return;
                        }
                        setContinueCtvEnable(true);
                        // Takes the email from the reply map; if the map has no "email" key, mMail
                        // becomes null.
                        mMail = data.get("email");
                        mTextTv4.setText("");
                        dismissLoading();
                    }

                    @Override
                    protected void onFailure(int errorCode, String message, boolean showToast) {
                        super.onFailure(errorCode, message, false);
                        if (!code.equals(mCode)) {
                            return;
                        }
                        setContinueCtvEnable(false);
                        // Shows the server's failure message under the input; a later successful
                        // check clears it.
                        mTextTv4.setText(message);
                        dismissLoading();
                    }
                });
    }

    private void setText() {
        mTextTv1.setText(getResources().getString(R.string.do_you_have_an_invitation_upper));
        mTextTv2.setText(getResources().getString(R.string.please_enter_your_6_digits_invitation_code));
    }

    /**
     * Swallows the system back action; only the back arrow finishes this screen.
     */
    @Override
    public void onBackPressed() {

    }

    public static void openActivity(Context context) {
        context.startActivity(new Intent(context, CheckInvitationCodeActivity.class));
    }
}
