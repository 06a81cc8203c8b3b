/*
 * ModuleFragment whose only addition is a no-argument constructor passing 110.
 */
package com.selbevan.nutrition.ui;

import com.iCancerHelp.ichframework.navigation.ModuleFragment;

/**
 * Nutrition module (110).
 */
public class NutritionFragmentContainer extends ModuleFragment {

    public NutritionFragmentContainer() {
        super(110);
    }
}
