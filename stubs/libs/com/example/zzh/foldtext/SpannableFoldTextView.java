// Stand-in for SpannableFoldTextView (com.example.zzh:foldtext), which no registry here serves: a small replacement written for this app, with only the members it calls.
package com.example.zzh.foldtext;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * A TextView that folds text longer than FOLD_LINES lines to FOLD_LINES lines ending in
 * "... more"; tapping "more" shows the whole text followed by "less", which folds it again.
 * The app only calls setText(CharSequence) on it.
 */
public class SpannableFoldTextView extends TextView {
    private static final int FOLD_LINES = 3;
    private static final String ELLIPSIS = "\u2026 ";
    private static final String MORE = "more";
    private static final String LESS = " less";

    private CharSequence fullText;
    private boolean expanded;
    private boolean settingInternally;
    private int foldedForWidth;

    public SpannableFoldTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public SpannableFoldTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setMovementMethod(LinkMovementMethod.getInstance());
        setHighlightColor(Color.TRANSPARENT);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (!settingInternally) {
            // Note: this also runs from TextView's constructor, before our fields are set up.
            fullText = text;
            expanded = false;
            foldedForWidth = -1;
        }
        super.setText(text, type);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED && width > 0
                && width != foldedForWidth) {
            foldedForWidth = width;
            showText(buildDisplay(width));
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void showText(CharSequence text) {
        settingInternally = true;
        try {
            super.setText(text, BufferType.SPANNABLE);
        } finally {
            settingInternally = false;
        }
    }

    private CharSequence buildDisplay(int width) {
        CharSequence text = fullText == null ? "" : fullText;
        if (text.length() == 0 || makeLayout(text, width).getLineCount() <= FOLD_LINES) {
            return text;
        }
        SpannableStringBuilder out = new SpannableStringBuilder();
        if (expanded) {
            out.append(trimEnd(text));
            appendToggle(out, LESS);
            return out;
        }
        // Cut the text so that "... more" still fits on the last kept line.
        Layout layout = makeLayout(text, width);
        int cut = layout.getLineEnd(FOLD_LINES - 1);
        while (cut > 0) {
            out.clear();
            out.append(trimEnd(text.subSequence(0, cut))).append(ELLIPSIS);
            appendToggle(out, MORE);
            if (makeLayout(out, width).getLineCount() <= FOLD_LINES) {
                return out;
            }
            cut--;
        }
        return out;
    }

    private void appendToggle(SpannableStringBuilder out, String label) {
        int start = out.length();
        out.append(label);
        out.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                expanded = !expanded;
                foldedForWidth = -1;
                requestLayout();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getLinkTextColors() != null
                        ? getLinkTextColors().getDefaultColor() : getCurrentTextColor());
                ds.setUnderlineText(false);
                ds.setFakeBoldText(true);
            }
        }, start, out.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private static CharSequence trimEnd(CharSequence s) {
        int end = s.length();
        while (end > 0 && Character.isWhitespace(s.charAt(end - 1))) {
            end--;
        }
        return s.subSequence(0, end);
    }

    @SuppressWarnings("deprecation")
    private Layout makeLayout(CharSequence text, int width) {
        return new StaticLayout(text, getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
    }
}
