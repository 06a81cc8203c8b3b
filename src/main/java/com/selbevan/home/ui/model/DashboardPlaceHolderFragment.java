/*
 * Hosts the main dashboard. A SafePass build shows SafePassDashboardFragment. Otherwise the
 * dashboard JSON is fetched, and a DirectiveDashboardFragment built from it goes into module_frag.
 * Creating the view sets up the header text, the timeline button, the calendar lookup fetch and,
 * on phones, the chat bot, then starts the data load. The web service answers through callback,
 * which sets the brand logo and swaps in the child fragment. A user-change broadcast is registered
 * in onResume and unregistered in onPause. It resets the name and refreshes the child dashboard.
 * Calendar lookup types are parsed into public static collections shared by every instance.
 */
package com.selbevan.home.ui.model;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.iCancerHelp.ichframework.Utills.LogUtils;
import com.iCancerHelp.ichframework.Utills.Utility;
import com.iCancerHelp.ichframework.Utills.Utils;
import com.iCancerHelp.ichframework.calendar.model.Typelookup;
import com.iCancerHelp.ichframework.calendar.webservices.CalendarWebservices;
import com.iCancerHelp.ichframework.dashboard.ui.DirectiveDashboardFragment;
import com.iCancerHelp.ichframework.db.AppSharedPref;
import com.iCancerHelp.ichframework.db.UserPreference;
import com.iCancerHelp.ichframework.font.CustomFontTextView;
import com.iCancerHelp.ichframework.model.UserModel;
import com.iCancerHelp.ichframework.navigation.header.AppHeader;
import com.iCancerHelp.ichframework.navigation.header.BaseFragment;
import com.iCancerHelp.ichframework.network.DashBoardWebService;
import com.iCancerHelp.ichframework.network.WebServiceV2;
import com.iCancerHelp.ichframework.ui.ChatBotHelper;
import com.selbevan.PatientApp.ICHApplication;
import com.selbevan.PatientApp.R;
import com.selbevan.guided.session.model.GuidedSession;
import com.selbevan.guided.session.model.HTHelper;
import com.selbevan.safepassdashboard.SafePassDashboardFragment;
import com.selbevan.timeline.TimelineMainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class DashboardPlaceHolderFragment extends BaseFragment {

    /**
     * Fragment tag for the SafePass dashboard transaction.
     */
    private static final String SAFEPASS_TAG = "SAFEPASS";
    /**
     * Used both as the log tag and as the fragment tag of the directive dashboard.
     */
    public static final String TAG = "DashboardPlaceHolderFragment";
    /**
     * Assigned in initView; getDashBoardData uses it for the web service and user lookup, so
     * initView must run first.
     */
    private Activity parent = null;
    private CustomFontTextView caretakerTv = null;
    //For Brand url
    private String brandURL;

    /**
     * Last dashboard response received; it is kept after being passed on as a string.
     */
    private JSONObject myJson;
    private View view;
    /**
     * Refreshed in onAttach, onCreate and onCreateView so transactions use the current host
     * activity.
     */
    private FragmentActivity act;
    /**
     * Kept so the user-change broadcast can refresh it; stays null until the first dashboard
     * response arrives.
     */
    private DirectiveDashboardFragment directiveDashboardFragment;

    public DashboardPlaceHolderFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Stores the application context in the inherited context field, which outlives the
        // activity and is used for user data and SafePass checks.
        this.context = activity.getApplicationContext();
        act = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        act = getActivity();
    }

    /**
     * Starts the data load first, then sets the header text; the name block here and
     * setProfileName write the same value.
     */
    private void settingDashBoard() {

        LogUtils.LOGD("SAFE_PASS_FLOW", "settingDashBoard() , DashboardPlaceHolderFragment");

        getDashBoardData();
        UserModel user = UserPreference.getUserData(context);
        // A null user leaves the text unchanged. A caretaker viewing a patient sees the patient's
        // name, and anyone else sees their own full name.
        if (user != null) {
            if (user.isViewingPatient()) {
                caretakerTv.setText(user.getPatientName());
            } else {
                createHeader(user.getFullName());
            }
        }

        setProfileName();
    }

    /**
     * Also called from the user-change broadcast, so the header follows a switch of the viewed
     * patient.
     */
    private void setProfileName() {
        // set User Name
        UserModel user = UserPreference.getUserData(context);
        if (user != null) {
            if (user.isViewingPatient()) {
                caretakerTv.setText(user.getPatientName());
            } else {
                createHeader(user.getFullName());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        act = getActivity();

        view = inflater.inflate(R.layout.directive_dashboard_main, container, false);
        // initView must come before settingDashBoard, because it assigns caretakerTv and parent,
        // which the header and data load use.
        initView(view);
        LogUtils.LOGD("SAFE_PASS_FLOW", "onCreateView() , DashboardPlaceHolderFragment");

        settingDashBoard();

        return view;
    }

    /**
     * <p>initView.</p>
     *
     * @param view a {@link View} object.
     */
    private void initView(View view) {
        parent = getActivity();
        // Prepares the base class progress bar so later showProgressBar and hideProgressBar calls
        // have a view to act on.
        setProgressBarLayout(view);

        caretakerTv = view.findViewById(R.id.caretaker_tv);
        if (getResources().getBoolean(R.bool.IS_TABLET)) {
            caretakerTv.setVisibility(View.GONE);
        } else {
            caretakerTv.setVisibility(View.GONE);
        }

        // The chat bot is set up here only on phones.
        if (!Utils.isTablet(act)) {
            initChatBot(view);
        }

        ImageView hitTimeLine = view.findViewById(R.id.imgHitTimeLinePhone);
        // The timeline button and calendar lookup fetch depend on a "timeline" entry in the user's
        // modules; getUserData must not return null here.
        if (UserPreference.getUserData(getActivity()).getModulesHashMap().containsKey("timeline")) {
            hitTimeLine.setVisibility(View.VISIBLE);
            getCalendarTypeLookup();
        } else {
            hitTimeLine.setVisibility(View.GONE);
        }
        hitTimeLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), TimelineMainActivity.class);
                startActivity(intent);
            }
        });
        // Tablets always hide the button, even when the lookup fetch above has already started.
        if (Utils.isTablet(getActivity())) {
            hitTimeLine.setVisibility(View.GONE);
        }
    }

    private void initChatBot(View view) {
        LinearLayout botContainer = view.findViewById(R.id.bot_container);
        // Requires an attached activity and the enabled flag; otherwise the bot container is
        // removed with GONE.
        if (getActivity() != null && AppSharedPref.isChatBotEnabled(getActivity())) {
            ImageView botFab = view.findViewById(R.id.bot_fab_iv);
            ImageView closeIv = view.findViewById(R.id.close_iv);
            LinearLayout botPopOver = view.findViewById(R.id.bot_pop_over);
            ChatBotHelper.initChatBot(act, botPopOver, botFab, closeIv);
            botContainer.setVisibility(View.VISIBLE);
        } else {
            botContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Writes the header text into caretakerTv, which initView must already have found.
     */
    protected void createHeader(String headerText) {
        caretakerTv.setText(headerText);

    }

    private void getDashBoardData() {

        LogUtils.LOGD("SAFE_PASS_FLOW", "getDashBoardData() , DashboardPlaceHolderFragment");

        // A SafePass build shows its own dashboard with no network call and no progress bar.
        if (Utils.isSafePassApp(context)) {
            addingSafePassDashboardFragment();
        } else {
            showProgressBar();
            // The request carries the session token and user id; the result arrives in callback,
            // which hides the progress bar.
            DashBoardWebService.getInstance(parent).getDirectiveDashBoardData(false, callback, UserPreference.getUserData(parent).getSessionToken(), UserPreference.getUserData(parent).getId());
        }
    }

    /**
     * Responses that arrive after the fragment is detached are ignored, so no views or
     * transactions are touched then. A null result hides the progress bar and leaves module_frag
     * unchanged.
     */
    WebServiceV2.WebServiceCallback callback = new WebServiceV2.WebServiceCallback() {

        @Override
        public void onResponseRecieved(JSONObject result) {

            if (isAdded()) {

                hideProgressBar();

                if (result != null) {
                    myJson = result;
                    // The brand logo is set before the child fragment is added; a failure there is
                    // caught inside and does not stop the add.
                    setDashboardBrandImage(result);
                    addingDirectiveDashboardFragment(myJson.toString());
                }
            }
        }
    };

    /**
     * Expects {"message":{"brandURL":...}}; a missing or wrongly typed field throws JSONException,
     * which is printed and leaves the logo unchanged.
     */
    private void setDashboardBrandImage(JSONObject json) {

        if (json != null && json.has("message")) {
            JSONObject messageObj = null;
            try {
                messageObj = json.getJSONObject("message");
                brandURL = messageObj.getString("brandURL");
                AppHeader appHeader = getAppHeader();
                if (appHeader != null) {
                    appHeader.setBrandLogo(brandURL);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public AppHeader getAppHeader() {
        // Looks up the header by the "header" tag in the activity's fragment manager, and returns
        // null if it is absent or not an AppHeader.
        Fragment header = getActivity().getSupportFragmentManager().findFragmentByTag("header");
        if (header != null && header instanceof AppHeader)
            return (AppHeader) header;
        else return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tears down the dashboard web service instance together with this fragment.
        DashBoardWebService.destroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on resume and unregistered on pause, so the receiver is only active while the
        // fragment is in the foreground.
        registerBroadcastChangerUser();
    }

    @Override
    public void onPause() {
        super.onPause();
        unRegisterBroadcastChangerUser();
    }

    /**
     * Replaces whatever is in module_frag; commitAllowingStateLoss lets the commit go through even
     * when the response arrives after the activity saved its state.
     */
    private void addingDirectiveDashboardFragment(String cardJson) {
        if (isAdded()) {
            if (act != null) {
                directiveDashboardFragment = new DirectiveDashboardFragment();
                FragmentTransaction ft = act.getSupportFragmentManager().beginTransaction();
                Bundle args = new Bundle();
                // The child reads the whole dashboard response from the "cardjson" argument.
                args.putString("cardjson", cardJson);
                directiveDashboardFragment.setArguments(args);
                ft.setCustomAnimations(R.anim.my_community_slide_in_left, R.anim.my_community_slide_out_right);
                ft.replace(R.id.module_frag, directiveDashboardFragment, TAG).commitAllowingStateLoss();
            }

        }

    }

    private void addingSafePassDashboardFragment() {
        if (isAdded()) {
            if (act != null) {
                addFragment(SafePassDashboardFragment.newInstance(), act.getSupportFragmentManager(), SAFEPASS_TAG);
            }

        }

    }

    /**
     * Uses replace rather than add, so module_frag holds one dashboard fragment at a time, with
     * the same slide animations as the directive dashboard.
     */
    private void addFragment(Fragment containerFragment, FragmentManager manager, String fragmentTag) {
        FragmentTransaction ft = manager.beginTransaction();
        ft.setCustomAnimations(R.anim.my_community_slide_in_left, R.anim.my_community_slide_out_right);
        ft.replace(R.id.module_frag, containerFragment, fragmentTag).commitAllowingStateLoss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Any exception from the name update or the refresh is logged, so it does not escape
     * onReceive.
     */
    BroadcastReceiver changeUserBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                setProfileName();
                refreshDirectiveDashboard();

            } catch (Exception e) {
                LogUtils.LOGE(TAG, e.getMessage());

            }
        }
    };

    private void registerBroadcastChangerUser() {
        // Only this action string reaches the receiver.
        IntentFilter intFilt = new IntentFilter("com.selbevan.broadcasts.ChangeUsernameFragment");
        getActivity().registerReceiver(changeUserBroadcast, intFilt);

    }

    private void unRegisterBroadcastChangerUser() {
        getActivity().unregisterReceiver(changeUserBroadcast);

    }

    /**
     * Nothing happens before the first dashboard response has created the child fragment.
     */
    private void refreshDirectiveDashboard() {
        if (directiveDashboardFragment != null) {
            directiveDashboardFragment.refresh();
        }
    }

    /**
     * Loads guided-session data first. An error, a non-GuidedSession result, no modules, or a
     * SafePass build falls through to the normal dashboard load. Otherwise the session is stored
     * on the application and a navigation drawer broadcast with 151 is sent instead.
     */
    private void checkGuidedSession() {
        showProgressBar();
        new HTHelper().getGuidanceSessionData(false, parent, new HTHelper.GuidedSessionCallback() {
            @Override
            public void onError(String error) {
                getDashBoardData();
            }

            @Override
            public void onResponseRecieved(Object object) {

                hideProgressBar();
                if (object instanceof GuidedSession) {
                    GuidedSession gs = ((GuidedSession) object);
                    if (gs != null && gs.getModules() != null && gs.getModules().size() != 0) {

                        if (Utils.isSafePassApp(context)) {
                            getDashBoardData();
                        } else {
                            ((ICHApplication) context.getApplicationContext()).setGuidedSessionData(gs);
                            Utility.navigationDrawerActionBroadcast(context, 151);
                        }
                    } else {
                        getDashBoardData();
                    }
                } else {
                    getDashBoardData();
                }
            }
        });

    }

    /**
     * Public static, so shared by every instance and reassigned by each lookup response; null
     * until the first response is parsed.
     */
    public static ArrayList<String> calendarTypeLookupList;
    public static HashMap<String, Typelookup> mapCalendarTypeLookup;

    private void getCalendarTypeLookup() {
        // Clears any earlier CalendarWebservices instance, then requests lookup types with the
        // current session token.
        CalendarWebservices.destroy();
        String authToken = UserPreference.getUserData(getActivity()).getSessionToken();
        CalendarWebservices.getInstance(getActivity()).getLookupType(authToken, getLookupTypeCallback);
    }

    /**
     * Parses {"message":{key:{value,active,inactive}}}. For example, key "3" with value "Visit",
     * active "1" and inactive "0" adds "Visit" to the list and maps "3" to a Typelookup with those
     * fields. Missing fields become empty strings through optString.
     */
    WebServiceV2.WebServiceCallback getLookupTypeCallback = new WebServiceV2.WebServiceCallback() {

        @Override
        public void onResponseRecieved(JSONObject serversResponse) {

            if (serversResponse != null) {

                // The collections are replaced before parsing, so a JSONException midway leaves
                // only the entries read up to that point.
                calendarTypeLookupList = new ArrayList<String>();
                mapCalendarTypeLookup = new HashMap<String, Typelookup>();
                try {
                    JSONObject messageObj = serversResponse.getJSONObject("message");
                    Iterator<?> keys = messageObj.keys();
                    while (keys.hasNext()) {
                        String key = keys.next().toString();
                        JSONObject js = messageObj.getJSONObject(key);
                        String value = js.optString("value");
                        String inActive = js.optString("inactive");
                        String active = js.optString("active");
                        calendarTypeLookupList.add(value);
                        Typelookup typeLookup = new Typelookup();
                        typeLookup.setName(value);
                        typeLookup.setActive(active);
                        typeLookup.setInactive(inActive);
                        mapCalendarTypeLookup.put(key, typeLookup);
                    }
                } catch (JSONException e) {
                    LogUtils.LOGE(TAG, "Exception " + e);
                }
            }
        }
    };

}
