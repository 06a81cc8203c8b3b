/*
 * Module fragment for 114 that, once its view exists, writes the BadgeHelper total message count
 * into the module_badge view and makes that view visible.
 */
package com.iCancerHelp.ichframework.inbox;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.iCancerHelp.ichframework.navigation.ModuleFragment;
import com.iCancerHelp.ichframework.R;
import com.iCancerHelp.ichframework.socket.BadgeHelper;

/**
 * Inbox module (114): shows how many socket messages have come in.
 */
public class InboxModuleContainer extends ModuleFragment {

    public InboxModuleContainer() {
        super(114);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshBadge();
    }

    public void refreshBadge() {
        // getView is null before the view is created and after it is destroyed, so calling
        // refreshBadge then does nothing.
        if (getView() != null) {
            TextView badge = getView().findViewById(R.id.module_badge);
            badge.setText(String.valueOf(BadgeHelper.newInstance().getTotalMsgCount()));
            // The badge is shown even for a count of zero, which displays 0.
            badge.setVisibility(View.VISIBLE);
        }
    }
}
