package com.iCancerHelp.vitals.model;

import java.util.LinkedHashMap;

/** Vital lookups kept for the session; a change of units clears them. */
public class VitalLookupContainer {
    public static LinkedHashMap<String, Object> vitalDataHashMap = new LinkedHashMap<>();
}
