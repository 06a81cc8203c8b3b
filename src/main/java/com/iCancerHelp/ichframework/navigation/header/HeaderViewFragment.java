/*
 * Builds the module header and keeps its menu state in fields, so the setters work whether they
 * are called before or after the view exists. hideLeftMenu and setRightMenuListener store their
 * value and call applyMenus, which does nothing until onCreateView has inflated the layout and
 * then runs it again. The title is read from moduleTag inside onCreateView, so setCurentModuleTag
 * must be called before the view is created, or the title is looked up for tag 0.
 */
package com.iCancerHelp.ichframework.navigation.header;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.iCancerHelp.ichframework.R;
import com.iCancerHelp.ichframework.navigation.BaseContainer;
import com.iCancerHelp.ichframework.navigation.NavigationDrawerLeftFragment;

/**
 * Header of a module screen: the module's title, a left menu button that toggles the drawer
 * (hidden by hideLeftMenu) and a right menu button that BaseContainer.addRightMenu shows.
 */
public class HeaderViewFragment extends Fragment {

    private int moduleTag;
    /**
     * Once set, this stays true: nothing in this class sets it back to false.
     */
    private boolean leftMenuHidden;
    /**
     * A null listener means the right button is hidden.
     */
    private View.OnClickListener rightMenuListener;
    private BaseFragment actionListener;
    private BaseFragment action;
    private View view;

    public void setCurentModuleTag(int moduleTag) {
        this.moduleTag = moduleTag;
    }

    public int getCurentModuleTag() {
        return moduleTag;
    }

    public void hideLeftMenu() {
        leftMenuHidden = true;
        applyMenus();
    }

    public void setRightMenuListener(View.OnClickListener listener) {
        rightMenuListener = listener;
        applyMenus();
    }

    /** The module screen shown under this header. */
    public void setActionListener(BaseFragment listener) {
        actionListener = listener;
    }

    /** The module screen that handles the header's own actions. */
    public void setAction(BaseFragment action) {
        this.action = action;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.header_view, container, false);
        ((TextView) view.findViewById(R.id.header_title)).setText(NavigationDrawerLeftFragment.moduleTitle(inflater.getContext(), moduleTag));
        // Applies menu state that was set before the view existed.
        applyMenus();
        return view;
    }

    private void applyMenus() {
        // Before onCreateView, only the fields change; onCreateView applies them later.
        if (view == null) {
            return;
        }
        View left = view.findViewById(R.id.header_left_menu);
        left.setVisibility(leftMenuHidden ? View.GONE : View.VISIBLE);
        // The cast requires the hosting activity to be a BaseContainer; in any other activity a
        // click throws ClassCastException.
        left.setOnClickListener(v -> ((BaseContainer) getActivity()).toggleDrawer());
        View right = view.findViewById(R.id.header_right_menu);
        // Passing null to setOnClickListener also clears any earlier click handler.
        right.setVisibility(rightMenuListener == null ? View.GONE : View.VISIBLE);
        right.setOnClickListener(rightMenuListener);
    }
}
