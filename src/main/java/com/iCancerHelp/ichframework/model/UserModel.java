/*
 * Holds the signed-in user as parsed from the reply and kept by UserPreference. Other code reads
 * it for the session token, the module list that builds the drawer and titles, and the disclaimer
 * flags with their texts. modulesHashMap is not parsed from the module list; callers build and set
 * it. Gson creates it through the implicit no-argument constructor, so field initializers still
 * run.
 */
package com.iCancerHelp.ichframework.model;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The user of the sign-in reply ("userModel", read with Gson) as UserPreference stores it.
 */
public class UserModel {

    private String id;
    private String username;
    /**
     * Kept with the user together with username; both have setters, so they can be set after
     * parsing.
     */
    private String password;
    private String firstName;
    private String lastName;
    private String fullName;
    /**
     * sex and gender are separate fields; only sex has a getter here.
     */
    private String sex;
    private String gender;
    /**
     * ProfileInformationBaseFragment reads this once and sends it with both profile requests.
     */
    private String sessionToken;
    private String unitPreference;
    private String brandUrl;
    private String profileImage;
    private String brandLink;
    private String patientName;
    private boolean viewingPatient;
    private boolean passwordExpired;
    private boolean requirePasswordChange;
    private boolean recordCall;
    /**
     * Each show flag is false when its key is missing from the reply; the matching text sits in
     * disclaimers.
     */
    private boolean showExitDisclaimer;
    private boolean showAgeDisclaimer;
    private boolean showTermsOfServiceDisclaimer;
    private boolean showHipaaDisclaimer;
    /**
     * Null when the reply has no disclaimers, even if a show flag is true.
     */
    private Disclaimers disclaimers;
    /**
     * Null when the reply has no modules; the drawer code checks for null. The list order sets
     * drawer row order, and keys without a module id get no row.
     */
    private ArrayList<Modules> modules;
    /** The user's modules by key; LoginActivity builds it from modules. */
    private HashMap<String, Modules> modulesHashMap = new HashMap<>();

    public String getId() {
        return id;
    }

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

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public String getUnitPreference() {
        return unitPreference;
    }

    public String getBrandUrl() {
        return brandUrl;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public void setBrandUrl(String brandUrl) {
        this.brandUrl = brandUrl;
    }

    public void setBrandLink(String brandLink) {
        this.brandLink = brandLink;
    }

    public String getPatientName() {
        return patientName;
    }

    public boolean isViewingPatient() {
        return viewingPatient;
    }

    public boolean getPasswordExpired() {
        return passwordExpired;
    }

    public void setPasswordExpired(boolean passwordExpired) {
        this.passwordExpired = passwordExpired;
    }

    public boolean isRequirePasswordChange() {
        return requirePasswordChange;
    }

    public void setRequirePasswordChange(boolean requirePasswordChange) {
        this.requirePasswordChange = requirePasswordChange;
    }

    public void setRecordCall(boolean recordCall) {
        this.recordCall = recordCall;
    }

    public boolean isShowExitDisclaimer() {
        return showExitDisclaimer;
    }

    public boolean isShowAgeDisclaimer() {
        return showAgeDisclaimer;
    }

    public boolean isShowTermsOfServiceDisclaimer() {
        return showTermsOfServiceDisclaimer;
    }

    public boolean isShowHipaaDisclaimer() {
        return showHipaaDisclaimer;
    }

    public Disclaimers getDisclaimers() {
        return disclaimers;
    }

    public ArrayList<Modules> getModules() {
        return modules;
    }

    /**
     * Returns the held map itself, so changes by the caller are seen here.
     */
    public HashMap<String, Modules> getModulesHashMap() {
        return modulesHashMap;
    }

    /**
     * Replaces the whole map; a null passed here makes getModulesHashMap return null.
     */
    public void setModulesHashMap(HashMap<String, Modules> modulesHashMap) {
        this.modulesHashMap = modulesHashMap;
    }
}
