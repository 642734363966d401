package com.garneto.sport;

/**
 * Keys of the outside services the app reports to.
 */
public class ConstantUtil {

    /**
     * The Mixpanel project that the app's events go to.
     */
    private static final String MIXPANEL_TOKEN = "garneto-sport";

    /**
     * Every caller gets the same fixed project token.
     */
    public static String getMixpanelToken() {
        return MIXPANEL_TOKEN;
    }
}
