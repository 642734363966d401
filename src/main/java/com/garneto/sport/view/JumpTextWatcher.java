/*
 * Moves focus to another view when a line break is typed or pasted into an EditText.
 * afterTextChanged strips every carriage return and newline and writes the cleaned text back. It
 * then focuses the next view and, if that view is an EditText, puts its cursor at the end.
 */
package com.garneto.sport.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

public class JumpTextWatcher implements TextWatcher {


    //当前控件
    private EditText mThisView = null;
    //focus控件
    private View mNextView = null;

    public JumpTextWatcher(EditText editText, View view) {
        this.mThisView = editText;
        if (view != null)
            this.mNextView = view;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        String str = editable.toString();

        //判断出现关键字则删除关键字并跳转
        if (str.indexOf("\r") >= 0 || str.indexOf("\n") >= 0) {

            str = str.replace("\r", "");
            str = str.replace("\n", "");
            // Writing the text back fires afterTextChanged again. The second pass finds no line
            // break, so it stops; for example "abc\n" becomes "abc".
            mThisView.setText(str);
            // With no next view the line breaks are still removed, but focus stays where it is.
            if (mNextView != null) {
                mNextView.requestFocus();
                if (mNextView instanceof EditText) {
                    EditText editText = (EditText) mNextView;
                    editText.setSelection(editText.getText().length());
                }

            }

        }
    }
}
