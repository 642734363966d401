// Stand-in for VerificationCodeEditText (com.jkb:vcedittext), which no registry here serves: a small replacement written for this app, with only the members it calls.
package com.jkb.vcedittext;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

/**
 * A single-line, centred EditText for an N-character verification code. The length comes from
 * android:maxLength when the layout gives one, otherwise it is DEFAULT_FIGURES. The app only uses
 * the plain EditText API on it (getText, setText, addTextChangedListener).
 */
public class VerificationCodeEditText extends EditText {
    private static final int DEFAULT_FIGURES = 6;

    public VerificationCodeEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public VerificationCodeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSingleLine(true);
        setGravity(Gravity.CENTER);
        // Only letter spacing is set here, unlike the library, which draws a separate underline or
        // box for each figure.
        setLetterSpacing(0.5f);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.maxLength},
                defStyleAttr, 0);
        boolean lengthFromLayout = a.hasValue(0);
        a.recycle();
        if (!lengthFromLayout) {
            // Replace the platform's default length filter (if any) with the code length.
            List<InputFilter> filters = new ArrayList<>();
            for (InputFilter filter : getFilters()) {
                if (!(filter instanceof InputFilter.LengthFilter)) {
                    filters.add(filter);
                }
            }
            filters.add(new InputFilter.LengthFilter(DEFAULT_FIGURES));
            setFilters(filters.toArray(new InputFilter[0]));
        }
    }
}
