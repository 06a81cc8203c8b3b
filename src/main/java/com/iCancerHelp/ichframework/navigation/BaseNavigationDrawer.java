package com.iCancerHelp.ichframework.navigation;

import android.content.Context;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

/**
 * Base of the drawer fragments: the drawer layout they slide in and the activity that hears
 * which module was picked.
 */
public class BaseNavigationDrawer extends Fragment {

    public interface NavigationDrawerCallbacks {
        void onNavigationDrawerItemSelected(int position);
    }

    protected DrawerLayout mDrawerLayout;
    protected View mFragmentContainerView;
    private NavigationDrawerCallbacks mCallbacks;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof NavigationDrawerCallbacks) {
            mCallbacks = (NavigationDrawerCallbacks) context;
        }
    }

    /**
     * @param fragmentId   the id of this fragment's view in the activity layout
     * @param drawerLayout the drawer layout that holds it
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
    }

    public boolean isDrawerOpen() {
        return mDrawerLayout != null && mFragmentContainerView != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    /**
     * Closes the drawer and tells the activity to open the module.
     */
    public void selectItem(int moduleId) {
        if (isDrawerOpen()) {
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        }
        if (mCallbacks != null) {
            mCallbacks.onNavigationDrawerItemSelected(moduleId);
        }
    }
}
