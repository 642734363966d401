// Stand-in for TxtReader (com.bifan.txtreaderlib), which no registry here serves: a small replacement written for this app, with only the members it calls.
package com.bifan.txtreaderlib.main;

import android.content.Context;
import android.content.SharedPreferences;

/** Reader settings kept in SharedPreferences and read by TxtReaderView when it lays out text. */
public class TxtConfig {
    private static final String PREFS = "txt_reader_config";
    private static final String KEY_SHOW_SPECIAL_CHAR = "show_special_char";

    private TxtConfig() {
    }

    /** Whether control and invisible format characters are kept (true) or dropped (false) from laid-out text. */
    public static void saveIsShowSpecialChar(Context context, boolean show) {
        if (context == null) {
            return;
        }
        prefs(context).edit().putBoolean(KEY_SHOW_SPECIAL_CHAR, show).apply();
    }

    static boolean isShowSpecialChar(Context context) {
        return prefs(context).getBoolean(KEY_SHOW_SPECIAL_CHAR, false);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext() != null
                ? context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
