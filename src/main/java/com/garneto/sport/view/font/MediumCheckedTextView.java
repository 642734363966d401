/*
 * Checked text view that draws in the medium font loaded from the app's assets.
 */
package com.garneto.sport.view.font;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckedTextView;

/**
 * A CheckedTextView in the app's medium font.
 */
public class MediumCheckedTextView extends AppCompatCheckedTextView {

    public MediumCheckedTextView(Context context) {
        this(context, null);
    }

    public MediumCheckedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This is set after super has read the XML attributes, so it wins over any typeface given
        // there.
        setTypeface(FontCache.getTypeface("font/medium.otf", context));
    }
}
