/*
 * Shows text collapsed to about two lines ending in a clickable "...read more", which expands it
 * to the full text followed by a clickable "...less" that collapses it again. setMyText stores the
 * text and mode, and onMeasure records the usable width; both then call freshText. freshText asks
 * ellipsizeString for the string to show and, when it ends in one of the two markers, colours that
 * tail and makes it clickable. The clicks call setMyText again with the mode flipped, so every
 * pass depends on the stored text and width.
 */
package com.garneto.sport.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.garneto.sport.view.font.FontCache;

import java.util.ArrayList;
import java.util.List;

public class MyEllipsisTextView extends AppCompatTextView {

    private boolean mShowAll;
    private static final String READ_MORE = "...read more";
    private static final String READ_LESS = "...less";

    public MyEllipsisTextView(Context context) {
        this(context, null);
    }

    public MyEllipsisTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyEllipsisTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyCustomFont(context);
    }

    private void applyCustomFont(Context context) {
        Typeface customFont = FontCache.getTypeface("font/regular.otf", context);
        setTypeface(customFont);
    }

    /**
     * mText holds the text as passed in, without any marker, and the click handlers reuse it.
     * mWidth is the text width in pixels from the last measure, and it is 0 until then.
     */
    private String mText;
    private int mWidth;

    public void setMyText(String text, boolean showAll) {
        this.mShowAll = showAll;
        this.mText = text;
        setText(text);

        invalidate();
        // Before the first measure, mWidth is 0 and freshText leaves the text as set. onMeasure
        // runs freshText again with the real width.
        freshText();
    }

    private void freshText() {
        // Nothing is done for empty text or before a width is known, so the plain text from
        // setMyText stays on screen.
        if (TextUtils.isEmpty(mText) || mWidth <= 0) {
            return;
        }
        String targetStr = ellipsizeString(this, mText, mWidth, mShowAll);
        // Only the marker tail, from start to the end of the string, gets the colour and the click
        // span.
        if (targetStr.endsWith(READ_MORE)) {
            SpannableString spannableString = new SpannableString(targetStr);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#111111"));
            int start = targetStr.length() - READ_MORE.length();
            spannableString.setSpan(colorSpan, start, targetStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(Color.parseColor("#111111"));
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(@NonNull View widget) {
                    setMyText(mText, true);
                }
            }, start, targetStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            setText(spannableString);
            // LinkMovementMethod is what lets ClickableSpan.onClick receive taps.
            setMovementMethod(LinkMovementMethod.getInstance());
        } else if (targetStr.endsWith(READ_LESS)) {
            SpannableString spannableString = new SpannableString(targetStr);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#111111"));
            int start = targetStr.length() - READ_LESS.length();
            spannableString.setSpan(colorSpan, start, targetStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(Color.parseColor("#111111"));
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(@NonNull View widget) {
                    setVisibility(View.GONE);
                    setVisibility(View.VISIBLE);
                    setMyText(mText, false);
                }
            }, start, targetStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            setText(spannableString);
            setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            // Text that fits within two widths is shown unchanged, with no marker.
            setText(targetStr);
        }
    }

    /**
     * override onMeasure will first call the onMeasure of father
     * then we can get the component's width
     *
     * @param widthMeasureSpec  MeasureSpec
     * @param heightMeasureSpec MeasureSpec
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The text gets the offered width less the horizontal padding.
        mWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        freshText();
    }

    /**
     * Returns the text unchanged when it is empty or narrower than two widths, the full text plus
     * READ_LESS when showAll is set, and otherwise the first line plus a shortened second line
     * plus READ_MORE. Line breaks come from paint measurements alone, not from the laid-out text.
     */
    public static String ellipsizeString(TextView tv, String text, int width, boolean showAll) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        TextPaint paint = tv.getPaint();
        float originWidth = paint.measureText(text);
        // Compares the whole string's pixel width with two line widths. For example, 500 px of
        // text at a width of 300 is under 600, so it is returned unmarked.
        if (originWidth < width * 2) {
            return text;
        }
        if (showAll) {
            return text + READ_LESS;
        }
        List<String> list = new ArrayList<>();
        int charIndex = 0;
        int lineStart = 0;
        // 按宽度逐行截取字符串
        while (charIndex < text.length()) {
            charIndex += lineStart;
            // breakText counts how many characters from lineStart fit within width, so adding
            // lineStart gives the end index in the full string. Only the first two lines are used
            // below.
            int lineEnd = paint.breakText(text, lineStart, text.length(), true, width, null) + lineStart;
            list.add(text.substring(lineStart, lineEnd));
            lineStart = lineEnd;
        }
        String one = list.get(0);
        // list.get(1) relies on the width check above having left text beyond the first line.
        String two = list.get(1);
        int twoWidth = (int) paint.measureText(two);
        int more = (int) paint.measureText(READ_MORE);
        int targetWidth = twoWidth;
        // Characters are dropped from the second line until the line plus the marker fits in the
        // second line's original width. With a 290 px line and an 80 px marker, the line is cut to
        // 210 px or less. The line can shrink to empty, which also ends the loop.
        while (targetWidth + more > twoWidth && two.length() >= 1) {
            two = two.substring(0, two.length() - 1);
            targetWidth = (int) paint.measureText(two);
        }
        return one + two + READ_MORE;
    }
}
