/*
 * Medication module screen: hands id 106 to ModuleFragment, which shows that module's title.
 */
package com.iCancerHelp.ichframework.medication;

import com.iCancerHelp.ichframework.navigation.ModuleFragment;

/**
 * Medication module (106).
 */
public class MyMedicationFragmentContainerNew extends ModuleFragment {

    public MyMedicationFragmentContainerNew() {
        super(106);
    }
}
