package com.selbevan.MyProfile.profile.model;

/** One pending caregiver invitation, read with Gson from the invitations list (only counted). */
public class Invitations {
}
