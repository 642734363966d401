// Stand-in for ZXingLibrary (com.uuzuche:lib_zxing), which no registry here serves: holder for the
// display metrics recorded by ZXingLibrary.initDisplayOpinion, written for this app.
package com.uuzuche.lib_zxing;

/** Screen metrics filled in by {@code ZXingLibrary.initDisplayOpinion(Context)}. */
public final class DisplayUtil {

    public static float density;
    public static int densityDpi;
    public static int screenWidthPx;
    public static int screenHeightPx;
    public static int screenWidthDip;
    public static int screenHeightDip;

    private DisplayUtil() {
    }
}
