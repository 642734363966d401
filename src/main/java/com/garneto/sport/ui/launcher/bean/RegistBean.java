package com.garneto.sport.ui.launcher.bean;

/**
 * Answer of the sign-up.
 */
public class RegistBean {

    /**
     * The name follows the answer's key, so it keeps the underscore.
     */
    private String access_token;

    public String getAccess_token() {
        return access_token;
    }
}
