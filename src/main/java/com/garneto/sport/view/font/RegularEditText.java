/*
 * Edit text that draws in the regular font loaded from the app's assets.
 */
package com.garneto.sport.view.font;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An EditText in the app's regular font.
 */
public class RegularEditText extends AppCompatEditText {

    public RegularEditText(Context context) {
        this(context, null);
    }

    public RegularEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set after super has applied the XML attributes, so this font replaces any typeface set
        // there.
        setTypeface(FontCache.getTypeface("font/regular.otf", context));
    }
}
