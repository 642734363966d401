package com.garneto.sport.util;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import com.garneto.sport.MSApplication;

import java.util.Locale;

/**
 * The app's language, English or French: the stored choice, else the phone's language when it is
 * French, else English. The choice is applied to the app's resources.
 */
public class LocalUtils {

    private static final String KEY_LANGUAGE = "LANGUAGE";
    private static final String EN = "en";
    private static final String FR = "fr";

    public static void initLanguage() {
        apply(getLanguage());
    }

    public static String getLanguage() {
        String language = PreferencesUtil.getString(KEY_LANGUAGE, "");
        if (TextUtils.isEmpty(language)) {
            // Any phone language other than French falls back to English. Nothing is stored until
            // setLanguage.
            language = isFr(Locale.getDefault().getLanguage()) ? FR : EN;
        }
        return language;
    }

    /**
     * Stores and applies the language; an empty one (a profile that has none) changes nothing.
     */
    public static void setLanguage(String language) {
        if (TextUtils.isEmpty(language)) {
            return;
        }
        // Stored as given. A code other than en or fr is applied too, but then isEn and isFr both
        // return false.
        PreferencesUtil.putString(KEY_LANGUAGE, language);
        apply(language);
    }

    public static boolean isEn(String language) {
        return EN.equals(language);
    }

    public static boolean isFr(String language) {
        return FR.equals(language);
    }

    public static boolean currentIsEn() {
        return isEn(getLanguage());
    }

    public static boolean currentIsFr() {
        return isFr(getLanguage());
    }

    private static void apply(String language) {
        Locale locale = new Locale(language);
        // Changes the default locale for the whole process, which also affects formatting.
        Locale.setDefault(locale);
        // Only the application's Resources are updated here.
        Resources resources = MSApplication.Companion.getINSTANSE().getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
