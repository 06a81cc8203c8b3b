/*
 * Declares an empty public class with no fields or methods.
 */
package com.elbeLia.ICHPatientApp;

public class DataBindingInfo {
}
