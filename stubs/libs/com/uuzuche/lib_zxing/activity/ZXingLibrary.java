// Stand-in for ZXingLibrary (com.uuzuche:lib_zxing), which no registry here serves: a small
// replacement written for this app, with only the members it calls.
package com.uuzuche.lib_zxing.activity;

import android.content.Context;
import android.util.DisplayMetrics;

import com.uuzuche.lib_zxing.DisplayUtil;

/** Library setup: records the screen's display metrics for later view sizing. */
public final class ZXingLibrary {

    private ZXingLibrary() {
    }

    public static void initDisplayOpinion(Context context) {
        if (context == null) {
            return;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        DisplayUtil.density = metrics.density;
        DisplayUtil.densityDpi = metrics.densityDpi;
        DisplayUtil.screenWidthPx = metrics.widthPixels;
        DisplayUtil.screenHeightPx = metrics.heightPixels;
        DisplayUtil.screenWidthDip = Math.round(metrics.widthPixels / metrics.density);
        DisplayUtil.screenHeightDip = Math.round(metrics.heightPixels / metrics.density);
    }
}
