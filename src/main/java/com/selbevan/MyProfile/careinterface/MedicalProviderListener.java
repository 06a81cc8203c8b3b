package com.selbevan.MyProfile.careinterface;

/** Host of the medical provider screens on phones (MyProfileContainerActivity). */
public interface MedicalProviderListener {
}
