package com.iCancerHelp.ichframework.navigation.header;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.iCancerHelp.ichframework.R;
import com.iCancerHelp.ichframework.Utills.Utils;
import com.iCancerHelp.ichframework.db.UserPreference;
import com.iCancerHelp.ichframework.model.UserModel;

/**
 * Header of the dashboard: the menu button, the brand logo and the profile bar with the user's
 * picture and name.
 */
public class AppHeader extends Fragment {

    private boolean showMenu;
    private View.OnClickListener menuListener;
    private boolean profileBarDisabled;
    private View view;

    public void setAppMenuListener(boolean showMenu, View.OnClickListener menuListener) {
        this.showMenu = showMenu;
        this.menuListener = menuListener;
    }

    public void disableProfileBar(boolean disable) {
        profileBarDisabled = disable;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.app_header, container, false);
        View menu = view.findViewById(R.id.app_menu);
        menu.setVisibility(showMenu ? View.VISIBLE : View.GONE);
        menu.setOnClickListener(menuListener);
        view.findViewById(R.id.profile_bar).setVisibility(profileBarDisabled ? View.GONE : View.VISIBLE);
        initBrandLogo(inflater.getContext());
        setProfileImage();
        return view;
    }

    /** Shows the brand logo kept for the signed-in user. */
    public void initBrandLogo(Context context) {
        UserModel user = UserPreference.getUserData(context);
        if (view != null && user != null && !TextUtils.isEmpty(user.getBrandUrl())) {
            Utils.setResourceImage(Utils.ImageLoader(context), view.findViewById(R.id.brand_logo), user.getBrandUrl());
        }
    }

    /** Shows the dashboard's brand logo and keeps its address for the signed-in user. */
    public void setBrandLogo(String brandURL) {
        UserModel user = UserPreference.getUserData(getActivity());
        if (user != null) {
            user.setBrandUrl(brandURL);
            UserPreference.setUserData(getActivity(), user);
            initBrandLogo(getActivity());
        }
    }

    /** Shows the user's (or the viewed patient's) name and picture in the profile bar. */
    public void setProfileImage() {
        UserModel user = view == null ? null : UserPreference.getUserData(view.getContext());
        if (user == null) {
            return;
        }
        ((TextView) view.findViewById(R.id.profile_name)).setText(user.isViewingPatient() ? user.getPatientName() : user.getFullName());
        if (!TextUtils.isEmpty(user.getProfileImage())) {
            Utils.setResourceImage(Utils.ImageLoader(view.getContext()), view.findViewById(R.id.profile_image), user.getProfileImage());
        }
    }
}
