package com.garneto.sport.ui.launcher.bean;

/**
 * Answer of the login.
 */
public class LoginBean {

    /**
     * The name follows the answer's key, so it keeps the underscore.
     */
    private String access_token;

    public String getAccess_token() {
        return access_token;
    }
}
