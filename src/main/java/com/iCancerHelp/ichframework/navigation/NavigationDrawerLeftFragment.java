package com.iCancerHelp.ichframework.navigation;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iCancerHelp.ichframework.R;
import com.iCancerHelp.ichframework.db.UserPreference;
import com.iCancerHelp.ichframework.model.Modules;
import com.iCancerHelp.ichframework.model.UserModel;

/**
 * The left drawer: the dashboard, then a row for each of the signed-in user's modules that the
 * main screen can open. A tap opens that module.
 */
public class NavigationDrawerLeftFragment extends BaseNavigationDrawer {

    private static final String[] KEYS = {"healthcheck", "vitals", "mymedication", "medicaldiary", "nutrition",
            "education", "inbox", "calendar", "careplan", "diary", "community", "video", "profile", "settings", "support"};
    private static final int[] IDS = {102, 104, 106, 108, 110, 112, 114, 116, 118, 120, 122, 124, 126, 128, 130};

    /** The module id of a module key (case-insensitive), or 0 when the main screen has none. */
    public static int moduleId(String key) {
        for (int i = 0; key != null && i < KEYS.length; i++) {
            if (KEYS[i].equalsIgnoreCase(key)) {
                return IDS[i];
            }
        }
        return 0;
    }

    /** The name of the user's module with this id; the dashboard for 98 and any other id. */
    public static String moduleTitle(Context context, int moduleId) {
        UserModel user = UserPreference.getUserData(context);
        if (user != null && user.getModules() != null) {
            for (Modules module : user.getModules()) {
                if (moduleId(module.getKey()) == moduleId && moduleId != 0) {
                    return module.getName();
                }
            }
        }
        return context.getString(R.string.dashboard_title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.navigation_drawer_left, container, false);
        LinearLayout rows = view.findViewById(R.id.drawer_rows);
        addRow(inflater, rows, getString(R.string.dashboard_title), 98);
        UserModel user = UserPreference.getUserData(getActivity());
        if (user != null && user.getModules() != null) {
            for (Modules module : user.getModules()) {
                int id = moduleId(module.getKey());
                if (id != 0) {
                    addRow(inflater, rows, module.getName(), id);
                }
            }
        }
        return view;
    }

    private void addRow(LayoutInflater inflater, LinearLayout rows, String title, final int moduleId) {
        TextView row = (TextView) inflater.inflate(R.layout.navigation_drawer_row, rows, false);
        row.setText(title);
        row.setTag(moduleId);
        row.setOnClickListener(v -> selectItem(moduleId));
        rows.addView(row);
    }
}
