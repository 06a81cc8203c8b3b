/*
 * Only MAIN_SCREEN is handled; any other number does nothing. Each getInstance call makes a new
 * controller that holds just the context.
 */
package com.selbevan.PatientApp;

import android.content.Context;
import android.content.Intent;

import com.selbevan.home.ui.view.AppContainer;

/**
 * Opens the app's screens by number: 4 is the main screen.
 */
public class UIController {

    public static final int MAIN_SCREEN = 4;

    private final Context context;

    private UIController(Context context) {
        this.context = context;
    }

    public static UIController getInstance(Context context) {
        return new UIController(context);
    }

    public void startActivity(int screen) {
        if (screen == MAIN_SCREEN) {
            context.startActivity(new Intent(context, AppContainer.class));
            // An activity caller is finished so back does not return to it. A non-activity context
            // is left as it is.
            if (context instanceof android.app.Activity) {
                ((android.app.Activity) context).finish();
            }
        }
    }
}
