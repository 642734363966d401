package com.garneto.sport.ui.launcher.bean;

/**
 * Answer of binding an e-mail or resetting the password.
 */
public class BindMailBean {

    /**
     * The name follows the answer's key, so it keeps the underscore.
     */
    private String access_token;

    public String getAccess_token() {
        return access_token;
    }
}
