/*
 * Right drawer with a single tech support row. On attach it keeps the activity as its right-drawer
 * callback if the activity implements one. Its view is inflated hidden and only shown by setUp,
 * which also records the drawer layout. A tap on the row closes the end drawer and reports
 * position 0.
 */
package com.iCancerHelp.ichframework.navigation;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.iCancerHelp.ichframework.R;

/**
 * The right drawer with tech support. It stays hidden and locked closed until setUp, which the
 * main screen calls only when tech support is available.
 */
public class NavigationDrawerRightFragment extends BaseNavigationDrawer {

    public interface NavigationDrawerRightCallbacks {
        void onNavigationDrawerRightItemSelected(int position);
    }

    /**
     * This callback is separate from the base class's, so an activity can implement either
     * interface or both.
     */
    private NavigationDrawerRightCallbacks mRightCallbacks;

    @Override
    public void onAttach(Context context) {
        // super keeps the left-drawer callback, so an activity implementing both interfaces is
        // stored in both fields.
        super.onAttach(context);
        if (context instanceof NavigationDrawerRightCallbacks) {
            mRightCallbacks = (NavigationDrawerRightCallbacks) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.navigation_drawer_right, container, false);
        // The view stays GONE until setUp makes it visible, so nothing can be tapped before
        // mDrawerLayout is set.
        view.setVisibility(View.GONE);
        view.findViewById(R.id.tech_support).setOnClickListener(v -> {
            // mDrawerLayout comes only from setUp; a tap cannot come earlier because the view is
            // hidden until then.
            mDrawerLayout.closeDrawer(GravityCompat.END);
            if (mRightCallbacks != null) {
                // The drawer has one row, so the position is 0.
                mRightCallbacks.onNavigationDrawerRightItemSelected(0);
            }
        });
        return view;
    }

    @Override
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        // super must run first, because it looks up mFragmentContainerView, which the next line
        // uses.
        super.setUp(fragmentId, drawerLayout);
        mFragmentContainerView.setVisibility(View.VISIBLE);
    }
}
