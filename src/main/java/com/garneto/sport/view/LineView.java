/*
 * A plain view whose background shows a checked state: opaque white when checked and translucent
 * white otherwise. Every constructor starts it unchecked.
 */
package com.garneto.sport.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class LineView extends View {

    public LineView(Context context) {
        super(context);
        setChecked(false);
    }

    public LineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChecked(false);
    }

    public LineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setChecked(false);
    }

    public void setChecked(boolean checked){
        // Any background set in XML is replaced by the unchecked colour at construction.
        setBackgroundColor(Color.parseColor(checked?"#FFFFFF":"#99FFFFFF"));
    }

}
