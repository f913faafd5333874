package com.jalnelix.login.model.response;

import java.io.Serializable;

/** Stand-in for the maker's sign-in answer (not rebuilt): only the user id the code reads. */
public class LoginResponse implements Serializable {
    public String sellerId;
}
