/*
 * Resizes a view to the full screen width in pixels.
 */
package com.iCancerHelp.ichframework.planofcare;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class PlanOfCareUtility {

    /**
     * Gives the view the width of the screen.
     */
    public static void setScreenWidth(Context ctx, View view) {
        // A null view, or one with no layout params yet, for example before it has a parent, is
        // left as it is.
        ViewGroup.LayoutParams params = view == null ? null : view.getLayoutParams();
        if (params != null) {
            params.width = ctx.getResources().getDisplayMetrics().widthPixels;
            // setLayoutParams requests a new layout; changing the width field alone would not be
            // shown.
            view.setLayoutParams(params);
        }
    }
}
