/*
 * Sets up the shared framework for this app once, at process start. onCreate stores the
 * application context and chooses slider images by screen class. It marks the app as the CHF app
 * in shared preferences and writes production server endpoints and flags into Constants. Last, it
 * initialises image loading and analytics and calls the inherited setup hooks.
 */
package com.elbeLia.PatientApp;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.elbeLia.ICHPatientApp.R;
import com.iCancerHelp.ichframework.Utills.Constants;
import com.iCancerHelp.ichframework.Utills.LogUtils;
import com.iCancerHelp.ichframework.Utills.TabletConstants;
import com.iCancerHelp.ichframework.db.AppSharedPref;
import com.selbevan.PatientApp.ICHApplication;
import com.selbevan.setting.ui.ResourceManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class IchApp extends ICHApplication {
    private static final String DEV = "dev";
    private static final String DEBUG = "debug";

    /**
     * Holds the application context, not an activity, so keeping it in a static field lasts as
     * long as the process; onCreate sets it before setAppPreferences reads it.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context context;
    static final String ORGANIZATION_ID = "";
    static final String USER_ID = "patient@mail.example";
    static final String USER_ACCESS_TOKEN = "";

    private final String OTSUKA_APP = "otsukaPatient";
    private final String PATIENT_CONNECT_APP = "patientConnect";
    private final String PATIENT_SAFEPASS_APP = "safepass";
    private static final String HOMEHEALTH_CANADA_APP = "homehealthCanadaApp";
    private static final String HOME_HEALTH_APP = "homehealth";
    private static final String COPD_APP = "copd";
    private static final String ICH_APP = "ich";
    private static final String CLINICAL_TRIAL_APP = "clinicaltrials";
    private static final String CHF_APP = "chf";

    private static final Map<String, PendingIntent> alarms = new HashMap<>();

    public IchApp() {
    }

    @Override
    public void onCreate() {
        // The parent setup runs first. The context is then stored because setAppPreferences passes
        // it to AppSharedPref, which would receive null if these steps were swapped.
        super.onCreate();
        context = getApplicationContext();
        TabletConstants.CURRENT_APP_TYPE = TabletConstants.AppType.MOBILE_ICH_APP;
        setAppPreferences();
        // These overwrite the endpoint and flag values in Constants with the production settings,
        // matching the fields in BuildConfig.
        Constants.BASE_URL = "https://api.example/";
        Constants.URL_SOCKET = "https://socket.example?userid=";
        Constants.SAFE_PASS_LOC_URL = "https://location.example";
        Constants.isLogsAllowed = false;
        Constants.isProduction = true;
        setEnvironment();
        configZendesk();
        // The ImageLoader singleton must be initialised with a configuration before any image is
        // displayed through it.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        FirebaseAnalytics.getInstance(this).setAnalyticsCollectionEnabled(true);
        setupDependency();
    }

    public void setAppPreferences() {
        setCommonSliders();
        AppSharedPref.setChfApp(context, true);
    }

    private void setCommonSliders() {
        // R.bool.IS_TABLET is a resource that can differ by device configuration; it chooses
        // between the phone and tablet slider sets.
        boolean isTablet = getResources().getBoolean(R.bool.IS_TABLET);
        // A fresh list on each call means a second setAppPreferences call replaces the four
        // sliders instead of appending four more.
        ResourceManager.customSliders = new ArrayList<>();
        if(!isTablet) {
            ResourceManager.customSliders.add(com.selbevan.PatientApp.R.drawable.custom_slider_01);
            ResourceManager.customSliders.add(com.selbevan.PatientApp.R.drawable.custom_slider_02);
            ResourceManager.customSliders.add(com.selbevan.PatientApp.R.drawable.custom_slider_03);
            ResourceManager.customSliders.add(com.selbevan.PatientApp.R.drawable.custom_slider_04);
        }else{
            ResourceManager.customSliders.add(com.selbevan.PatientApp.R.drawable.tab_custom_slider_01);
            ResourceManager.customSliders.add(com.selbevan.PatientApp.R.drawable.tab_custom_slider_02);
            ResourceManager.customSliders.add(com.selbevan.PatientApp.R.drawable.tab_custom_slider_03);
            ResourceManager.customSliders.add(R.drawable.tab_custom_slider_04);
        }
    }

    public void setEnvironment (){
            Constants.ENVIRONMENT = "production";
            LogUtils.LOGD("IchApp", " Environment-->> production");
    }


}
