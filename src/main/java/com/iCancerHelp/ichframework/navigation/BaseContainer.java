package com.iCancerHelp.ichframework.navigation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.iCancerHelp.ichframework.R;
import com.iCancerHelp.ichframework.Utills.Constants;
import com.iCancerHelp.ichframework.Utills.LogUtils;
import com.iCancerHelp.ichframework.Utills.Utility;
import com.iCancerHelp.ichframework.Utills.Utils;
import com.iCancerHelp.ichframework.db.AppSharedPref;
import com.iCancerHelp.ichframework.db.UserPreference;
import com.iCancerHelp.ichframework.model.UserModel;
import com.iCancerHelp.ichframework.navigation.header.AppHeader;
import com.iCancerHelp.ichframework.navigation.header.BaseFragment;
import com.iCancerHelp.ichframework.navigation.header.HeaderViewFragment;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

/**
 * Base of the main screen: toolbar, drawers, the header in R.id.headerContainer (tagged "header"),
 * the module shown in R.id.container, the socket of the signed-in user and the navigation
 * broadcast (Utility.navigationDrawerActionBroadcast) that opens a module.
 */
public abstract class BaseContainer extends AppCompatActivity {

    /** Socket events: a message for the inbox, a vital reading, a video lobby change, a SafePass event. */
    public static final String EVENT_MESSAGE = "message";
    public static final String EVENT_VITAL = "vital";
    public static final String EVENT_VIDEO_LOBBY = "videolobby";
    public static final String EVENT_SAFEPASS = "safepass";
    private static final String TAG = "BaseContainer";

    protected Toolbar toolbar;
    protected DrawerLayout drawer;
    protected NavigationDrawerLeftFragment mNavigationDrawerFragment;
    protected NavigationDrawerRightFragment mNavigationDrawerRightFragment;
    protected HeaderViewFragment headerView;
    protected AppHeader appHeader;
    protected BaseFragment selectedFragment;
    protected BaseFragment moduleContainer;
    protected int mLastSelectedModuleId;
    protected Socket socket;

    /** The header's menu button toggles the left drawer. */
    protected View.OnClickListener menuListener = v -> toggleDrawer();

    /** A module asked for while another screen is in front; opened when this one resumes. */
    private int pendingModuleId;

    private final BroadcastReceiver navigationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int moduleId = intent.getIntExtra(Utility.EXTRA_MODULE_ID, 98);
            if (getSupportFragmentManager().isStateSaved()) {
                pendingModuleId = moduleId;
            } else {
                selectModule(moduleId);
            }
        }
    };

    public abstract void initHeader(int moduleTag);

    public abstract void toggleDrawer();

    protected abstract void reloadLiveHelpFragmentForCall();

    protected abstract void initWithAllowingStateLoss(int moduleTag);

    /**
     * Listens for the navigation broadcast and connects the socket of the signed-in user.
     */
    protected void init() {
        LocalBroadcastManager.getInstance(this).registerReceiver(navigationReceiver, new IntentFilter(Utility.ACTION_NAVIGATION_DRAWER));
        UserModel user = UserPreference.getUserData(this);
        if (user == null) {
            return;
        }
        try {
            socket = IO.socket(Constants.URL_SOCKET + user.getId());
            socket.connect();
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "socket: " + e);
        }
    }

    private void on(String event, Emitter.Listener listener) {
        if (socket != null) {
            socket.on(event, listener);
        }
    }

    public void setMessageSocketListener(Emitter.Listener listener) {
        on(EVENT_MESSAGE, listener);
    }

    public void setVitalSocketListener(Emitter.Listener listener) {
        on(EVENT_VITAL, listener);
    }

    public void setVideoLobbySocketListener(Emitter.Listener listener) {
        on(EVENT_VIDEO_LOBBY, listener);
    }

    public void setSafePassSocketListener(Emitter.Listener listener) {
        on(EVENT_SAFEPASS, listener);
    }

    /** Puts the header in R.id.headerContainer, tagged "header". */
    protected void addHeader(Fragment header) {
        getSupportFragmentManager().beginTransaction().replace(R.id.headerContainer, header, "header").commit();
    }

    /** Gives the module header a right menu button that opens the tech support drawer, when there is one. */
    protected void addRightMenu() {
        if (headerView != null && mNavigationDrawerRightFragment != null && AppSharedPref.isTechSupportAvailable(this)) {
            headerView.setRightMenuListener(v -> drawer.openDrawer(GravityCompat.END));
        }
    }

    public void closeDrawer() {
        if (drawer != null) {
            drawer.closeDrawer(GravityCompat.START);
        }
    }

    public void closeKeyboard() {
        Utils.hideKeypad(this);
    }

    /** Opens a module as a tap on its drawer row does. */
    public void selectModule(int moduleId) {
        mNavigationDrawerFragment.selectItem(moduleId);
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        if (pendingModuleId != 0) {
            int moduleId = pendingModuleId;
            pendingModuleId = 0;
            selectModule(moduleId);
        }
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(navigationReceiver);
        if (socket != null) {
            socket.off();
            socket.disconnect();
        }
        super.onDestroy();
    }
}
