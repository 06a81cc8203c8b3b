/*
 * Hosts the signed-in app: after a login check, it builds the toolbar and the left and right
 * drawers, then swaps one module fragment at a time into the container, keyed by an integer module
 * id taken from the drawer or the launch intent. Each selection rebuilds the header for that id,
 * creates the module fragment, links it to the header and records it in selectedFragment and
 * moduleContainer, which back navigation and socket callbacks later read. Socket listeners parse
 * message, vital, video lobby and SafePass events, and message and lobby updates go through
 * Handlers so their UI work runs on the thread that created the activity. A delayed handler
 * message refreshes the header's logo and profile image after each resume.
 */
package com.selbevan.home.ui.view;

import static com.iCancerHelp.ichframework.Utills.LogUtils.LOGD;
import static com.iCancerHelp.ichframework.Utills.LogUtils.LOGE;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iCancerHelp.ichframework.Utills.Utility;
import com.iCancerHelp.ichframework.Utills.Utils;
import com.iCancerHelp.ichframework.calendar.CalendarNewMainFragment;
import com.iCancerHelp.ichframework.community.ui.common.CommunityContainer;
import com.iCancerHelp.ichframework.db.AppSharedPref;
import com.iCancerHelp.ichframework.db.UserPreference;
import com.iCancerHelp.ichframework.education.ui.dynamic.DynEducationManagerFragment;
import com.iCancerHelp.ichframework.education.ui.dynamic.tablet_view.DynEducationTileManagerFragment;
import com.iCancerHelp.ichframework.healthtracker.HealthTrackerContainerFragment;
import com.iCancerHelp.ichframework.inbox.InboxModuleContainer;
import com.iCancerHelp.ichframework.livehelp.common.CameraHost;
import com.iCancerHelp.ichframework.livehelp.common.CameraHostProvider;
import com.iCancerHelp.ichframework.livehelp.common.SimpleCameraHost;
import com.iCancerHelp.ichframework.livehelp.tablet.LiveHelpContainer;
import com.iCancerHelp.ichframework.medication.MyMedicationFragmentContainerNew;
import com.iCancerHelp.ichframework.navigation.BaseContainer;
import com.iCancerHelp.ichframework.navigation.BaseNavigationDrawer;
import com.iCancerHelp.ichframework.navigation.NavigationDrawerLeftFragment;
import com.iCancerHelp.ichframework.navigation.NavigationDrawerRightFragment;
import com.iCancerHelp.ichframework.navigation.header.AppHeader;
import com.iCancerHelp.ichframework.navigation.header.HeaderViewFragment;
import com.iCancerHelp.ichframework.navigation.header.MedicalSummaryHeaderViewFragment;
import com.iCancerHelp.ichframework.newcareplan.ui.fragments.CarePlanContainerFragment;
import com.iCancerHelp.ichframework.notification.GuidedSessionNotificationHelper;
import com.iCancerHelp.ichframework.safepass.LocationHelper;
import com.iCancerHelp.ichframework.socket.BadgeHelper;
import com.iCancerHelp.ichframework.socket.SocketMsg;
import com.iCancerHelp.ichframework.support.SupportMenuFragment;
import com.iCancerHelp.ichframework.urban.airship.AirshipHelper;
import com.selbevan.MyProfile.v2.ui.MyProfileMenuFragment;
import com.selbevan.PatientApp.ICHApplication;
import com.selbevan.PatientApp.R;
import com.selbevan.container.DashboardModuleContainer;
import com.selbevan.container.GuidedSessionModuleContainer;
import com.selbevan.guided.session.GuidedActivity;
import com.selbevan.guided.session.model.GuidedSession;
import com.selbevan.guided.session.model.HTHelper;
import com.selbevan.home.ui.model.DashboardPlaceHolderFragment;
import com.selbevan.medicalsummary.MedicalSummaryContainerFragment;
import com.selbevan.nutrition.ui.NutritionFragmentContainer;
import com.selbevan.scrapbook.ui.new_scrapbook.ScrapbookNewMainFragment;
import com.selbevan.setting.ui.SettingMainSelectorFragment;
import com.selbevan.vitals.VitalCoreContainerFragment;

import io.socket.emitter.Emitter;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class AppContainer extends BaseContainer implements BaseNavigationDrawer.NavigationDrawerCallbacks, NavigationDrawerRightFragment.NavigationDrawerRightCallbacks, CameraHostProvider {
    private static final String TAG = "AppContainer";
    private static int sequence = 1;
    /**
     * Latest guided-session response from getGuidedSession; it is replaced on every response,
     * including a null one.
     */
    private GuidedSession sessions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Orientation is fixed from a resource flag: tablets stay in landscape and phones in
        // portrait, each still following the sensor within that orientation.
        super.onCreate(savedInstanceState);

        if (getResources().getBoolean(R.bool.IS_TABLET)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }

        // A logged-out user never sees this screen; the login activity is resolved by an implicit
        // action built from the package name plus ".login", and the task is cleared so back does
        // not return here.
        if (!Utils.isLogedIn(this)) {
            Intent intent = new Intent(Utility.getPackageName(this) + ".login");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("dashboard", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            LOGD(TAG, "Launching Login Activity :: ");
            // Pending notifications are cleared before finishing, and the early return skips all
            // view setup, because the layout is never inflated on this path.
            AirshipHelper.clearAllNotification(this);
            finish();
            return;
        }

        setContentView(R.layout.activity_app_container);
        // Order matters: setUpNavigationControl assigns toolbar and drawer, which initHeader and
        // the module selection in initModule both use, and initHeader(118) here only builds a
        // default HeaderViewFragment that initModule then replaces with the header for the real
        // module.
        setUpNavigationControl();
        initHeader(118);
        initModule();
        init();
        checkUrbanAirshipSetup();
        initSocketListener();

    }

    /**
     * Registers one listener per socket event; the SafePass listener is added only when the app is
     * flagged as a SafePass app, so onSafePassMsg never fires otherwise.
     */
    private void initSocketListener() {
        setMessageSocketListener(onMessage);
        setVitalSocketListener(onVital);
        setVideoLobbySocketListener(onVideoLobby);
        if (Utils.isSafePassApp(AppContainer.this)) {
            setSafePassSocketListener(onSafePassMsg);
        }
    }

    /**
     * Urban Airship setup runs once per configuration state: if the shared-preference flag already
     * says it is configured, nothing is done.
     */
    private void checkUrbanAirshipSetup() {
        if (!AppSharedPref.isUrbanAirShipConfigured(getApplicationContext())) {
            LOGD(TAG, "URbanAirShip going to configure user.");
            ((ICHApplication) getApplicationContext()).initUrbanAirship();
        }
    }


    private void setUpNavigationControl() {
        //noinspection ConstantConditions
        toolbar = findViewById(R.id.toolbar);
        //noinspection ConstantConditions
        setSupportActionBar(toolbar);
        mNavigationDrawerFragment = (NavigationDrawerLeftFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        mNavigationDrawerRightFragment = (NavigationDrawerRightFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer_right);
        drawer = findViewById(R.id.drawer_layout);

        // The same string resource serves as both the open and close accessibility description for
        // the toggle.
        int idOpenForTablet = R.string.common_open_on_phone;
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, idOpenForTablet, idOpenForTablet) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // Hides the soft keyboard whenever the drawer opens so it does not cover the menu.
                closeKeyboard();
            }

            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }
        };

        drawer.addDrawerListener(toggle);
        toggle.syncState();
        // Only the left drawer fragment is set up unconditionally; the right drawer depends on
        // setupLiveHelpDrawer below.
        mNavigationDrawerFragment.setUp(R.id.navigation_drawer, drawer);

        setupLiveHelpDrawer();

        // Adding touch handler on top, So that control can't be accessed.
        CoordinatorLayout coordinatorLayout = findViewById(R.id.coordinator_layout);
        // The listener returns true, so any touch that reaches the coordinator layout itself is
        // consumed there and goes no further.
        coordinatorLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Removes the hamburger icon the toggle placed on the toolbar, so the drawer is opened by
        // other controls rather than by that icon.
        toolbar.setNavigationIcon(null);
    }

    private void setupLiveHelpDrawer() {
        try {
            // The right-hand live help drawer is attached only when its fragment exists in the
            // layout and tech support is enabled; any failure is logged and the screen continues
            // without it.
            if (mNavigationDrawerRightFragment != null && AppSharedPref.isTechSupportAvailable(AppContainer.this)) {
                mNavigationDrawerRightFragment.setUp(R.id.navigation_drawer_right, drawer);
            }
        } catch (Exception ex) {
            LOGE(TAG, "setupLiveHelpDrawer() " + ex.getMessage());
        }
    }

    private void initModule() {
        // Module 98 is the default when the launching intent carries no module id; a caller can
        // open another module directly by putting its id under EXTRA_MODULE_ID.
        mLastSelectedModuleId = getIntent().getIntExtra(Utility.EXTRA_MODULE_ID, 98);
        onNavigationDrawerItemSelected(mLastSelectedModuleId);
        // Selection ends by toggling the drawer, so it is closed explicitly afterwards so the
        // first module appears with the drawer shut.
        closeDrawer();
    }


    @Override
    public void initHeader(int moduleTag) {

        // Java matches case 108 even though it is written after default; ids 98 and 151 get an
        // AppHeader, 108 gets the medical summary header, and every other id gets a plain
        // HeaderViewFragment.
        switch (moduleTag) {

            case 98:
            case 151:
                appHeader = new AppHeader();
                appHeader.setAppMenuListener(true, menuListener);
                // Id 151 is the guided flow: the profile bar is disabled and the left drawer is
                // locked closed, while id 98 leaves both enabled.
                appHeader.disableProfileBar(moduleTag == 151);
                lockDrawer(moduleTag == 151);
                addHeader(appHeader);
                toolbar.setBackgroundColor(getResources().getColor(R.color.white));
                if (!Utils.isTablet(getApplicationContext()))
                    toolbar.setNavigationIcon(null);
                break;

            default:

                headerView = new HeaderViewFragment();
                headerView.setCurentModuleTag(moduleTag);
                headerView.hideLeftMenu();
                toolbar.setBackgroundColor(getResources().getColor(R.color.white));
                // On tablets the plain header is created and configured but never added to the
                // screen, so only phones show it.
                if (!Utils.isTablet(getApplicationContext())) {
                    addHeader(headerView);
                }
                break;
            case 108:
                headerView = new MedicalSummaryHeaderViewFragment();
                headerView.setCurentModuleTag(moduleTag);
                headerView.hideLeftMenu();
                // For id 108 a phone gets a coloured toolbar and the header fragment; a tablet
                // keeps a white toolbar and does not add the header.
                if (Utils.isTablet(getApplicationContext())) {
                    toolbar.setBackgroundColor(getResources().getColor(R.color.white));
                } else {
                    toolbar.setBackgroundColor(getResources().getColor(R.color.my_diary_color));
                    addHeader(headerView);
                }
                break;

        }
    }

    /**
     * Does nothing when the drawer was not found in the layout; otherwise a locked drawer stays
     * closed and ignores swipes.
     */
    private void lockDrawer(boolean lock) {
        if (drawer == null)
            return;

        if (lock)
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        else
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }


    @Override
    public void onNavigationDrawerItemSelected(int position) {
        // The header is rebuilt before the fragment is created so that setHeaderView and
        // setActionListener below receive the new header rather than the previous module's one.
        initHeader(position);
        mLastSelectedModuleId = position;
        switch (position) {
            case 98:
                GuidedSessionNotificationHelper.resetSessionNotification(AppContainer.this);
                selectedFragment = new DashboardModuleContainer();
                selectedFragment.setHeaderView(appHeader);
                pushDashboard(selectedFragment);
                // Both branches fetch the guided session; the first one also clears the
                // show-guided-tile preference when it was set or when the user is viewing a
                // patient.
                if (AppSharedPref.isShowGuidedDashboardTile(AppContainer.this) || UserPreference.getUserData(AppContainer.this).isViewingPatient()) {
                    AppSharedPref.setShowGuidedDashboardTile(AppContainer.this, false);
                    getGuidedSession();
                } else {
                    getGuidedSession();
                }
                break;
            case 102:
                selectedFragment = new HealthTrackerContainerFragment();
                selectedFragment.setHeaderView(headerView);
                pushDashboard(selectedFragment);
                addRightMenu();
                // Header actions are routed to the module fragment just created; each module case
                // except 98 and 151 registers it this way.
                headerView.setActionListener(selectedFragment);
                break;
            case 106:
                selectedFragment = new MyMedicationFragmentContainerNew();
                selectedFragment.setHeaderView(headerView);
                pushDashboard(selectedFragment);
                addRightMenu();
                headerView.setActionListener(selectedFragment);
                break;

            case 112:
                // Education uses a tile layout on tablets, which is given the container id, and a
                // list manager on phones.
                if (Utils.isTablet(this)) {
                    selectedFragment = new DynEducationTileManagerFragment(R.id.container);
                } else
                    selectedFragment = new DynEducationManagerFragment();

                selectedFragment.setHeaderView(headerView);
                pushDashboard(selectedFragment);
                addRightMenu();
                headerView.setActionListener(selectedFragment);
                break;

            case 110:
                selectedFragment = new NutritionFragmentContainer();

                selectedFragment.setHeaderView(headerView);
                pushDashboard(selectedFragment);
                addRightMenu();
                headerView.setActionListener(selectedFragment);
                break;

            case 104:
                selectedFragment = new VitalCoreContainerFragment();
                selectedFragment.setHeaderView(headerView);
                // Unlike the other module cases, vitals does not add the right menu.
                pushDashboard(selectedFragment);
                headerView.setActionListener(selectedFragment);
                break;
            case 118:
                selectedFragment = new CarePlanContainerFragment();
                selectedFragment.setHeaderView(headerView);
                pushDashboard(selectedFragment);
                addRightMenu();
                headerView.setActionListener(selectedFragment);
                break;
            case 114:
                selectedFragment = new InboxModuleContainer();
                selectedFragment.setHeaderView(headerView);
                pushDashboard(selectedFragment);
                addRightMenu();
                headerView.setActionListener(selectedFragment);
                break;
            case 108:
                selectedFragment = new MedicalSummaryContainerFragment();
                selectedFragment.setHeaderView(headerView);
                pushDashboard(selectedFragment);
                addRightMenu();
                headerView.setActionListener(selectedFragment);
                // Medical summary additionally passes the fragment to setAction, which only its
                // special header is given.
                headerView.setAction(selectedFragment);
                break;
            case 120:
                selectedFragment = new ScrapbookNewMainFragment();
                selectedFragment.setHeaderView(headerView);
                pushDashboard(selectedFragment);
                addRightMenu();
                headerView.setActionListener(selectedFragment);
                break;
            case 124:
                selectedFragment = new LiveHelpContainer();


                selectedFragment.setHeaderView(headerView);
                pushDashboard(selectedFragment);
                addRightMenu();
                headerView.setActionListener(selectedFragment);
                break;

            case 116:
                selectedFragment = new CalendarNewMainFragment();
                selectedFragment.setHeaderView(headerView);
                pushDashboard(selectedFragment);
                addRightMenu();
                headerView.setActionListener(selectedFragment);
                break;
            case 122:
                selectedFragment = new CommunityContainer();
                selectedFragment.setHeaderView(headerView);
                pushDashboard(selectedFragment);
                addRightMenu();
                headerView.setActionListener(selectedFragment);
                break;
            case 130:
                selectedFragment = new SupportMenuFragment();
                selectedFragment.setHeaderView(headerView);
                pushDashboard(selectedFragment);
                addRightMenu();
                headerView.setActionListener(selectedFragment);
                break;
            case 128:
                selectedFragment = new SettingMainSelectorFragment();
                selectedFragment.setHeaderView(headerView);
                pushDashboard(selectedFragment);
                addRightMenu();
                headerView.setActionListener(selectedFragment);
                break;
            case 126:
                selectedFragment = new MyProfileMenuFragment();
                selectedFragment.setHeaderView(headerView);
                pushDashboard(selectedFragment);
                addRightMenu();
                headerView.setActionListener(selectedFragment);
                break;
            case 151:
                // Id 151 opens the guided activity instead of replacing the container, so
                // selectedFragment still holds the previous module when it is copied below.
                startActivity(new Intent(this, GuidedActivity.class));
                break;
            default:
                break;
        }
        // Keeps moduleContainer equal to selectedFragment; badgeHandler tests one and casts the
        // other, which relies on this assignment.
        moduleContainer = selectedFragment;
        toggleDrawer();
    }

    @Override
    public void onNavigationDrawerRightItemSelected(int position) {

    }

    /**
     * Toggle Drawer to decide whether to open or close
     */
    @Override
    public void toggleDrawer() {
        if (drawer == null)
            return;
        // The decision uses the left drawer fragment's visibility, not the drawer's open state, so
        // a visible fragment closes the drawer and a hidden one opens it.
        if (mNavigationDrawerFragment.isVisible())
            drawer.closeDrawer(GravityCompat.START);
        else
            drawer.openDrawer(GravityCompat.START);
    }


    @Override
    public CameraHost getCameraHost() {
        // A new camera host is made on every call, so callers should hold the one they get.
        return new SimpleCameraHost(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Any exception thrown while dispatching a touch is swallowed and the event reported as
        // unhandled, so the activity keeps running.
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            return false;
        }
    }

    private void pushDashboard(Fragment targetFragment) {
        // The header is hidden only when the target is a dashboard placeholder and a header
        // exists; other targets leave header visibility alone.
        if (targetFragment instanceof DashboardPlaceHolderFragment && headerView != null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.hide(headerView);
            ft.commit();
        }

        replaceFragment(targetFragment);
    }


    private void replaceFragment(Fragment targetFragment) {
        if (targetFragment == null)
            return;
        // The fragment's class name is its tag, so at most one container fragment of a given class
        // is found by that tag.
        String tag = targetFragment.getClass().getName();

        // The replace is not added to the back stack, so back never returns to the previous module
        // through popBackStack; onBackPressed handles that by reselecting the dashboard.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, targetFragment, tag)

                .commit();

    }


    @Override
    public void onBackPressed() {

        boolean isTablet = Utils.isTablet(this.getApplicationContext());
        // Counts entries the module fragments pushed themselves; the module switches above add
        // none.
        int count = getSupportFragmentManager().getBackStackEntryCount();

        if (isTablet) {
            // On tablets back is ignored in the guided module (151), closes the app on the
            // dashboard (98), pops a module's own back stack if it has one, and otherwise returns
            // to the dashboard.
            if (mLastSelectedModuleId == 151) {
                return;
            }


            if (mLastSelectedModuleId == 98) {
                finish();
            } else if (count >= 1) {
                getSupportFragmentManager().popBackStack();

            } else {

                mNavigationDrawerFragment.selectItem(98);
            }

        } else {
            // On phones the check is made by fragment type: the dashboard closes an open drawer
            // before finishing, the guided container ignores back, and other modules pop or fall
            // back to the dashboard as on tablets.
            if (selectedFragment instanceof DashboardModuleContainer) {
                if (mNavigationDrawerFragment != null && mNavigationDrawerFragment.isDrawerOpen()) {
                    closeDrawer();
                } else {
                    finish();
                }
            } else if (selectedFragment instanceof GuidedSessionModuleContainer) {
                return;
            } else if (count >= 1) {
                getSupportFragmentManager().popBackStack();
            } else {
                // selectItem is expected to lead back into onNavigationDrawerItemSelected(98),
                // which rebuilds the dashboard header and fragment.
                mNavigationDrawerFragment.selectItem(98);

            }
        }
    }




    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void reloadLiveHelpFragmentForCall() {
        // State-loss commits let this reload run even after the activity state has been saved,
        // such as while a call screen is in front; the header is replaced first so the new
        // fragment is linked to the fresh headerView.
        initWithAllowingStateLoss(124);
        LiveHelpContainer fragment = new LiveHelpContainer();
        fragment.setHeaderView(headerView);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment).commitAllowingStateLoss();
        addRightMenu();
        headerView.setActionListener(fragment);
    }

    @Override
    protected void initWithAllowingStateLoss(int moduleTag) {

        FragmentManager fragmentManager = getSupportFragmentManager();

        // Only id 98 gets an AppHeader here; every other id, including 124, gets a plain
        // HeaderViewFragment placed in the header container.
        if (moduleTag == 98) {
            appHeader = new AppHeader();
            fragmentManager.beginTransaction().replace(R.id.headerContainer, appHeader).commitAllowingStateLoss();
        } else {
            headerView = new HeaderViewFragment();
            fragmentManager.beginTransaction().replace(R.id.headerContainer, headerView).commitAllowingStateLoss();
        }
    }

    /**
     * Live help (124) is rebuilt through the state-loss path; any other last module is reselected
     * normally by id.
     */
    private void reloadLastFragmentOnPostCall() {
        if (mLastSelectedModuleId == 124) {
            reloadLiveHelpFragmentForCall();
        } else {
            selectModule(mLastSelectedModuleId);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Schedules one header refresh 8 seconds after each resume; resuming again within that
        // time queues another message, and onDestroy removes any still pending.
        profileHandler.sendEmptyMessageDelayed(0, 8000);
    }


    /**
     * Built without an explicit Looper, so this handler and the two below run their callbacks on
     * the thread that created the activity.
     */
    Handler profileHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(android.os.Message msg) {
            LOGD("onResume", "sending profile image request");
            // Nothing is refreshed when the current module uses a plain header rather than an
            // AppHeader.
            if (appHeader != null) {
                appHeader.initBrandLogo(AppContainer.this);
                appHeader.setProfileImage();
            }
            return true;
        }
    });

    Handler badgeHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(android.os.Message msg) {
            // Only the inbox module refreshes its own badge; the badge broadcast is sent whatever
            // the current module is.
            if (selectedFragment instanceof InboxModuleContainer) {
                ((InboxModuleContainer) moduleContainer).refreshBadge();
            }
            Utility.updateBadgeBroadcast(AppContainer.this);
            return true;
        }
    });

    Handler videoLobbyHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(android.os.Message msg) {

            Bundle bundle = msg.getData();
            // Reads the payload under the "msg" key that updateLobbyStatus puts there, which is
            // the full lobby JSON text.
            String from = bundle.getString("msg");
            Utility.sendVideoLobbySocketMsgToDashboard(AppContainer.this, from);

            return true;
        }
    });


    private Emitter.Listener onMessage = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            try {
                // Each socket listener expects a JSONObject as the first argument; a missing or
                // differently typed argument throws and is only logged.
                JSONObject object = (JSONObject) args[0];
                parseAndUpdateMsgBadge(object);
            } catch (Exception ex) {
                LOGE("MD_SOCKET", "onMessage() " + ex.getMessage());
            }
        }
    };

    private Emitter.Listener onVital = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            try {
                JSONObject object = (JSONObject) args[0];
                LOGD("MD_SOCKET", "DATA on Vital Socket " + object.toString());
                // Vital data is rebroadcast as its raw JSON text without parsing.
                Utility.sendSocketVitalBraodcast(AppContainer.this, object.toString());
            } catch (Exception ex) {
                LOGE("MD_SOCKET", "onVital() " + ex.getMessage());
            }
        }
    };

    private Emitter.Listener onSafePassMsg = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            try {
                JSONObject object = (JSONObject) args[0];
                LOGD("SAFEPASS_SOCKET_FLOW", "DATA on SafePass Socket " + object.toString());
                Utility.sendSocketSafePassBraodcast(AppContainer.this, object.toString());
            } catch (Exception ex) {
                // SafePass failures are logged at debug level, unlike the other listeners, which
                // log errors.
                LOGD("SAFEPASS_SOCKET_FLOW", "onSafePassMsg() " + ex.getMessage());
            }
        }
    };


    /**
     * Handles video lobby event from socket
     */
    private Emitter.Listener onVideoLobby = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            try {
                // The lobby update is handed on before the payload is logged, so a logging problem
                // cannot block it.
                JSONObject object = (JSONObject) args[0];
                parseAndUpdateVideoLobbyBadge(object);
                LOGE("MD_SOCKET", "onVideoLobby() " + object);
            } catch (Exception ex) {
                LOGE("MD_SOCKET", "onVideoLobby() " + ex.getMessage());
            }
        }
    };

    private void parseAndUpdateMsgBadge(JSONObject jo) {
        if (jo == null) {
            return;
        }


        // Gson turns the socket JSON into a SocketMsg through its string form; malformed data
        // throws into the caller's catch in onMessage.
        Type type = new TypeToken<SocketMsg>() {
        }.getType();
        SocketMsg msgObj = new Gson().fromJson(jo.toString(), type);
        updateCounter(msgObj);

    }

    /**
     * Forwards lobby data received from the socket when it carries an operation
     *
     * @param jo data from the socket
     */
    private void parseAndUpdateVideoLobbyBadge(JSONObject jo) {
        if (jo == null) {
            return;
        }

        // Payloads without an "op" key are dropped, so only lobby operations reach the dashboard.
        if (jo.has("op")) {
            updateLobbyStatus(jo.toString());
        }
    }

    private void updateCounter(SocketMsg msg) {
        BadgeHelper badgeHelper = BadgeHelper.newInstance();
        // The count is raised even when no module is selected; only the UI notification below is
        // skipped in that case.
        badgeHelper.increaseMsgCount(msg);
        LOGD("MD_SOCKET", "Badge MSG Count :: " + badgeHelper.getMsgCount(msg.getFrom()));
        if (selectedFragment != null) {
            // A new message per event carries the sender from getFrom under "msg", which
            // badgeHandler does not read, and runs the badge refresh on the activity's thread.
            android.os.Message handlerMsg = new android.os.Message();
            Bundle bundle = new Bundle();
            bundle.putString("msg", msg.getFrom());
            handlerMsg.setData(bundle);
            badgeHandler.sendMessage(handlerMsg);
        }
    }

    /**
     * Passes the video lobby state on to the dashboard through the handler
     *
     * @param value Json data from socket
     */
    private void updateLobbyStatus(String value) {
        // Lobby updates are dropped while no module container has been selected yet.
        if (moduleContainer != null) {
            android.os.Message handlerMsg = new android.os.Message();
            Bundle bundle = new Bundle();
            bundle.putString("msg", value);
            handlerMsg.setData(bundle);
            videoLobbyHandler.sendMessage(handlerMsg);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();


        // The location service is bound only for contact-tracing builds, paired with the unbind in
        // onStop so it is not held while the screen is stopped.
        if (Utils.isContactracing(AppContainer.this)) {
            LocationHelper.getInstance(AppContainer.this).bindService(this);
        }

    }


    @Override
    public void onStop() {
        // Unbinds before super.onStop using the same flag check as onStart.
        if (Utils.isContactracing(AppContainer.this)) {
            LocationHelper.getInstance(AppContainer.this).unbindService(this);
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Pending profile-refresh messages are removed so they do not run against a destroyed
        // activity; the badge and lobby handlers are not cleared here.
        profileHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void getGuidedSession() {
        HTHelper helper = new HTHelper();
        // The first argument is false for this call; the result arrives later through the
        // callback, not as a return value.
        helper.getGuidanceSessionData(false, AppContainer.this, new HTHelper.GuidedSessionCallback() {
            @Override
            public void onResponseRecieved(Object obj) {
                sessions = (GuidedSession) obj;
                // A session with at least one module is stored on the application and opens the
                // guided activity; a null session, null module list or empty list instead turns
                // off the guided dashboard tile.
                if (sessions != null && sessions.getModules() != null && sessions.getModules().size() != 0) {
                    ((ICHApplication) getApplicationContext()).setGuidedSessionData(sessions);
                    Intent intent = new Intent(AppContainer.this, GuidedActivity.class);
                    startActivity(intent);
                    AppSharedPref.setGuidedSessionCalling(AppContainer.this, false);
                } else {
                    AppSharedPref.setShowGuidedDashboardTile(AppContainer.this, false);
                }
            }

            // Errors are ignored, so on failure neither the guided activity opens nor the tile
            // flag changes.
            @Override
            public void onError(String error) {

            }
        });
    }
}
