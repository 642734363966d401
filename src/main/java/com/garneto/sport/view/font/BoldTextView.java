/*
 * Text view that draws in the bold font loaded from the app's assets.
 */
package com.garneto.sport.view.font;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView in the app's bold font.
 */
public class BoldTextView extends AppCompatTextView {

    public BoldTextView(Context context) {
        this(context, null);
    }

    public BoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This runs after super has read the XML attributes, so it replaces any typeface given
        // there.
        setTypeface(FontCache.getTypeface("font/bold.otf", context));
    }
}
