package com.jalnelix.login;

import android.text.TextUtils;

import com.jalnelix.login.model.response.LoginResponse;

/**
 * Stand-in for the maker's sign-in (not rebuilt): signed in when the system property
 * "footprint.user" names a user; that value is the user's id.
 */
public class WdLogin {
    private static final WdLogin INSTANCE = new WdLogin();

    public static WdLogin getInstance() {
        return INSTANCE;
    }

    public boolean isLogin() {
        return !TextUtils.isEmpty(System.getProperty("footprint.user"));
    }

    /** The signed-in user, or null when signed out. */
    public LoginResponse getUserInfo() {
        if (!isLogin()) {
            return null;
        }
        LoginResponse response = new LoginResponse();
        response.sellerId = System.getProperty("footprint.user");
        return response;
    }
}
