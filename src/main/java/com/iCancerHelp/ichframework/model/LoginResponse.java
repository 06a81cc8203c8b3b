/*
 * Maps the sign-in reply onto fields by name with Gson, except the user object, which is read from
 * "user".
 */
package com.iCancerHelp.ichframework.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the sign-in requests (user, Facebook, Twitter) and of the registration, read with Gson.
 */
public class LoginResponse {

    private String session;
    /**
     * The JSON key is "user", not the field name, so a rename of the field keeps parsing.
     */
    @SerializedName("user")
    private UserModel userModel;
    private String brandUrl;
    private String brandLink;
    private boolean passwordExpired;
    /**
     * A missing number reads as 0 and missing booleans read as false, as Gson leaves the defaults.
     */
    private int timeout;
    private boolean recordCall;

    public String getSession() {
        return session;
    }

    public UserModel getUserModel() {
        return userModel;
    }

    public String getBrandUrl() {
        return brandUrl;
    }

    public String getBrandLink() {
        return brandLink;
    }

    public boolean getPasswordExpired() {
        return passwordExpired;
    }

    public int getTimeout() {
        return timeout;
    }

    public boolean getRecordCall() {
        return recordCall;
    }
}
