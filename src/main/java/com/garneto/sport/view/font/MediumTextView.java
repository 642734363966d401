/*
 * Text view that draws in the medium font loaded from the app's assets.
 */
package com.garneto.sport.view.font;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView in the app's medium font.
 */
public class MediumTextView extends AppCompatTextView {

    public MediumTextView(Context context) {
        this(context, null);
    }

    public MediumTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Applied after super's attribute handling, so an XML typeface is replaced.
        setTypeface(FontCache.getTypeface("font/medium.otf", context));
    }
}
