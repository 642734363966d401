// Stand-in for ZXingLibrary (com.uuzuche:lib_zxing), which no registry here serves: a small
// replacement written for this app, with only the members it calls.
package com.uuzuche.lib_zxing.activity;

import android.content.Context;

/** Library setup. */
public final class ZXingLibrary {

    private ZXingLibrary() {
    }

    /**
     * The library stores the screen density and size here; this stub ignores the context.
     */
    public static void initDisplayOpinion(Context context) {
        // Nothing to record for this app: no line of it reads the display metrics.
    }
}
