/*
 * Small static helpers: email checking, hiding the soft keyboard, reading the app's version name,
 * checking location permission, and reading numbers from text. The string-to-number methods all
 * fall back through StringToDouble, so any text that can't be parsed becomes 0.
 */
package com.garneto.sport.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;

public class CommonUtils {

    public static boolean isEmail(String text) {
        // Null or empty text is rejected before the pattern runs.
        return !TextUtils.isEmpty(text) && Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }

    public static void hideKeyboard(View view) {
        if (view == null) return;
        // getSystemService can return null, so the result is checked before use.
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package can't be found, an empty version name is returned.
            return "";
        }
    }

    /**
     * Whether the user lets the app know the location.
     */
    public static boolean getGPSContacts(Context context) {
        // Either fine or coarse location permission is enough.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    // Numbers from JSON text: "12", "12.0" and 12 read alike; empty or other text reads as 0.

    public static Integer StringToInt(String text) {
        // Goes through a double, so "12.5" gives 12, because intValue truncates toward zero.
        return StringToDouble(text).intValue();
    }

    public static Long StringToLong(String text) {
        try {
            // Parses as a long first, so large whole numbers keep every digit; text such as "12.0"
            // falls back to the double path and gives 12.
            return Long.parseLong(text.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return StringToDouble(text).longValue();
        }
    }

    public static Float StringToFloat(String text) {
        return StringToDouble(text).floatValue();
    }

    public static Double StringToDouble(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException | NullPointerException e) {
            // Null text, which makes trim throw, and unparsable text both give 0.
            return 0d;
        }
    }
}
