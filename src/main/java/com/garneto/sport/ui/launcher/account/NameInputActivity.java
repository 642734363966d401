/*
 * Collects the user's name before sign-up. Every text change runs refreshNext, which sets the
 * underline's checked state and turns Next on or off against a minimum length. Next stores the
 * text in MSApplication, where CreateAccountActivity later reads it for registration, and then
 * opens CheckInvitationCodeActivity.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garneto.sport.MSApplication;
import com.garneto.sport.R;
import com.garneto.sport.ui.BaseActivity;
import com.garneto.sport.view.LineView;

/**
 * 注释：输入名字与名字格式验证判断页面
 */
public class NameInputActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    protected ImageView mBackIv;
    protected TextView mTextTv;
    protected LinearLayout mInputLl;
    private EditText mInputEt1;

    protected CheckedTextView mNextCtv;

    private LineView mLine1;

    /**
     * Minimum character count for Next: "A" keeps it off, "Al" turns it on.
     */
    private int mMinInputLength = 2;

    @Override
    public void initView(Bundle savedInstanceState) {
        mBackIv = findViewById(R.id.back_iv);
        mTextTv = findViewById(R.id.text1);
        mNextCtv = findViewById(R.id.next_ctv);
        mInputLl = findViewById(R.id.input_ll);
        mLine1 = findViewById(R.id.line1_ctv);
        mInputEt1 = findViewById(R.id.input_et_1);
        mInputEt1.addTextChangedListener(this);

        initListener();
        mTextTv.setText(R.string.start_your_journey);
        // Only the enabled flag is set here; checked and clickable wait for the first text change.
        mNextCtv.setEnabled(false);
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_input_name;
    }

    private void initListener() {
        mBackIv.setOnClickListener(this);
        mNextCtv.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.back_iv:
                finish();
                break;

            case R.id.next_ctv:
                doNext();
                break;

        }
    }

    /**
     * Keeps checked, clickable and enabled in step so Next looks and acts the same.
     */
    protected void setNextStatus(boolean isTrue) {
        mNextCtv.setChecked(isTrue);
        mNextCtv.setClickable(isTrue);
        mNextCtv.setEnabled(isTrue);
    }

    private void refreshNext() {
        String inputStr = mInputEt1.getText().toString();
        // Length counts every character, spaces included, so two spaces are enough to turn Next
        // on.
        boolean checked = !TextUtils.isEmpty(inputStr) && inputStr.length() >= mMinInputLength;
        mLine1.setChecked(checked);
        setNextStatus(checked);
    }

    protected void doNext() {
        String inputStr = mInputEt1.getText().toString();
        // Stored as typed; this is the name posted later in the registration request.
        MSApplication.Companion.setMInputName(inputStr);
        CheckInvitationCodeActivity.openActivity(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        refreshNext();
    }

    public static void openActivity(Context context){
        context.startActivity(new Intent(context, NameInputActivity.class));
    }

}
