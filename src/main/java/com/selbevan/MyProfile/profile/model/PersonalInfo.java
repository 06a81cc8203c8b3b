/*
 * Holds one person's profile fields, which Gson fills from the reply's message. There are no
 * setters, so values come only from deserialization. A field missing from the reply leaves a
 * string or map null and weight or height at 0.
 */
package com.selbevan.MyProfile.profile.model;

import java.util.LinkedHashMap;

/** The personal information reply's "message", read with Gson. Height in cm, weight in kg. */
public class PersonalInfo {
    private String userName;
    private String firstName;
    private String lastName;
    private String nickname;
    private String sex;
    private String prefix;
    private String maritalStatus;
    /**
     * A LinkedHashMap keeps the entries in the order Gson read them from the JSON object. The same
     * holds for ethnicity and race.
     */
    private LinkedHashMap<String, String> languages;
    private LinkedHashMap<String, String> ethnicity;
    private LinkedHashMap<String, String> race;
    private double weight;
    private double height;
    private String birthDate;

    public String getUserName() { return userName; }
    public String getFirstName() { return firstName; }
    public String getLastName() { return lastName; }
    public String getNickname() { return nickname; }
    public String getSex() { return sex; }
    public String getPrefix() { return prefix; }
    public String getMaritalStatus() { return maritalStatus; }
    /**
     * Returns the stored map itself, so changes the caller makes show in this object. The
     * ethnicity and race getters behave the same way.
     */
    public LinkedHashMap<String, String> getLanguages() { return languages; }
    public LinkedHashMap<String, String> getEthnicity() { return ethnicity; }
    public LinkedHashMap<String, String> getRace() { return race; }
    public double getWeight() { return weight; }
    public double getHeight() { return height; }
    public String getBirthDate() { return birthDate; }
}
