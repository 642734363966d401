package com.garneto.sport.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

public class ScreenUtils {

    private ScreenUtils() {
    }

    public static int dp2px(Context context, float dp) {
        // Rounded to the nearest pixel. Example: 1.5dp at density 2 gives 3, and 0.3dp at density
        // 1 gives 0.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    /** Honours the user's font scale. */
    public static int sp2px(Context context, float sp) {
        // Example: 10sp at density 2 with a font scale of 1.3 gives 26px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics()));
    }

    /** Width in pixels of the display area the app draws in, for the current orientation. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Height in pixels of the display area the app draws in, for the current orientation. */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** The system status bar height in pixels, 0 if the system doesn't define it. */
    public static int getStatuesBarHeight(Context context) {
        Resources resources = context.getResources();
        // Looks up the platform dimension by name; an id of 0 means it isn't defined.
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
