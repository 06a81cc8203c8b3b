package com.iCancerHelp.ichframework.medicalsummary.edit.fragments;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.iCancerHelp.ichframework.navigation.header.BaseFragment;
import com.selbevan.PatientApp.R;

/**
 * Base of the profile screens. The header they name is the tv_profile_header of the activity they
 * are shown in: MyProfileContainerActivity on phones, the profile menu's detail pane on tablets.
 */
public class ProfileBaseFragment extends BaseFragment {

    public void setHeaderName(String headerName, Context context) {
        setHeaderName(headerName, context, true);
    }

    public void setHeaderName(String headerName, Context context, boolean showHeader) {
        if (!(context instanceof Activity))
            return;
        TextView header = ((Activity) context).findViewById(R.id.tv_profile_header);
        if (header != null) {
            header.setText(headerName);
            header.setVisibility(showHeader ? View.VISIBLE : View.GONE);
        }
    }

    /** A plain view for screens whose own content is not part of this code: their title. */
    protected View plainView(int titleId) {
        TextView title = new TextView(getActivity());
        title.setText(titleId);
        title.setPadding(32, 32, 32, 32);
        return title;
    }
}
