/*
 * Carries sign-in credentials and the fields of a new account; callers fill it through setters.
 */
package com.iCancerHelp.ichframework.model;

/**
 * Sign-in credentials, and the account a new user registers.
 */
public class RegistationModel {

    /**
     * Only username and password have getters; the other fields are written through setters, and
     * nothing in this class reads them back.
     */
    private String username;
    private String password;
    private String firstName;
    private String lastName;
    private String gender;
    private String activationMethod;
    /**
     * The affiliation code is the same kind of code that the disclaimers request is keyed on.
     */
    private String affiliationCode;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setActivationMethod(String activationMethod) {
        this.activationMethod = activationMethod;
    }

    public void setAffiliationCode(String affiliationCode) {
        this.affiliationCode = affiliationCode;
    }
}
