/*
 * Shows the settings list on the left of a two-pane screen, and each tap replaces the
 * moduledetailslayout container with the matching settings fragment. The row labels come from one
 * of two string arrays, picked by the live help flag. callSettingScreens reads the same flag to
 * map positions, so the two must agree. It also starts a service status check that sets an icon,
 * opens the status page on tap, and handles notification clicks by opening a details fragment.
 */
package com.selbevan.setting.ui.tablet;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.FragmentTransaction;

import com.iCancerHelp.ichframework.R;
import com.iCancerHelp.ichframework.Utills.FragmentUtils;
import com.iCancerHelp.ichframework.Utills.GetStatusResponse;
import com.iCancerHelp.ichframework.db.AppSharedPref;
import com.iCancerHelp.ichframework.livehelp.settings.LiveHelpSettingsFragment;
import com.iCancerHelp.ichframework.medicalsummary.fragment.MsSettingsDetailsFragment;
import com.iCancerHelp.ichframework.medicalsummary.fragment.MsSettingsFragment;
import com.iCancerHelp.ichframework.model.MsNotificationModel;
import com.iCancerHelp.ichframework.model.MsNotificationResponse;
import com.iCancerHelp.ichframework.navigation.header.BaseFragment;
import com.iCancerHelp.ichframework.ui.AffilationCodeFragment;
import com.iCancerHelp.ichframework.webview.FullScreenWebViewActivity;
import com.selbevan.setting.ui.AboutSettingFragment;
import com.selbevan.setting.ui.GoogleFitSettingFragment;
import com.selbevan.setting.ui.LegalSettingFragment;
import com.selbevan.setting.ui.NotificationMainFragment;
import com.selbevan.setting.ui.ReminderSettingFragment;
import com.selbevan.setting.ui.SettingAdapter;
import com.selbevan.setting.ui.SoundSettingFragment;

import java.util.ArrayList;

public class SettingsMainFragment extends BaseFragment implements View.OnClickListener, MsSettingsFragment.NotificationClickListener{
	public static final String TAG = SettingsMainFragment.class.getSimpleName();
	
	ListView listView;
	SoundSettingFragment soundsSettingFragment;
	LegalSettingFragment legalSettingFragment;
	AboutSettingFragment aboutSettingFragment;
	LiveHelpSettingsFragment livehelpSettingFragment;
	ReminderSettingFragment reminderSettingFragment;
	private SettingAdapter settingAdapter;
	private static final String URI_SCHEME = "actions";

	private static final String URI_AUTHORITY = "settings";
	
	LinearLayout appStatusLayout;
	ImageView appStatusIv;

	/**
	 * Set in getUiControls before initView runs, because initView and the listeners read it.
	 */
	private Context ctx;
	
	/**
	 * Built only from URI_SCHEME and URI_AUTHORITY, with no path or query.
	 */
	public static final Uri FINAL_URI = new Uri.Builder()
	.scheme(URI_SCHEME)
	.authority(URI_AUTHORITY)
	.build();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(com.selbevan.PatientApp.R.layout.setting_fragment, container, false);
		
		getUiControls(rootView);
		initHeader();
		return rootView;
	}
	
	private void getUiControls(View rootView){
		ctx = getActivity();
		initView(rootView);
	}
	
	private void initView(View rootView){
		listView = rootView.findViewById(com.selbevan.PatientApp.R.id.lv_settings);
		appStatusLayout = rootView.findViewById(com.selbevan.PatientApp.R.id.appStatusLayout);
		appStatusLayout.setOnClickListener(statusClickListner);
		appStatusIv = rootView.findViewById(com.selbevan.PatientApp.R.id.appStatusIv);
		
		// Only the live help layout opens a detail screen at once (position 0, live help); without
		// live help the detail pane stays empty until a row is tapped.
		if(AppSharedPref.getLiveHelpFlag(ctx)){
			settingAdapter = new SettingAdapter(getActivity(), getResources().getStringArray(com.selbevan.PatientApp.R.array.settings_array_with_live_help));
			callSettingScreens(0, AppSharedPref.getLiveHelpFlag(ctx));	
		} else
			settingAdapter = new SettingAdapter(getActivity(), getResources().getStringArray(com.selbevan.PatientApp.R.array.settings_array));
		listView.setAdapter(settingAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				settingAdapter.setSelection(position);
				
				// The flag is read again on every tap, so a change to it after creation alters the
				// mapping but not the labels already shown.
				callSettingScreens(position, AppSharedPref.getLiveHelpFlag(ctx));
				
			}
		});
		
		// Runs once for each view creation, so the icon is refreshed each time the fragment's view
		// is rebuilt.
		callStatusIndicatorWebservice();

	}
	
	ArrayList<String> moduleIfo = new ArrayList<String>();
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		default:
			break;
		}
		
	}

	/**
	 * Each load method creates a new fragment, so no detail state is kept between taps, and
	 * replaces whatever occupies moduledetailslayout.
	 */
	private void loadReminderSettingSection() {

		reminderSettingFragment = new ReminderSettingFragment();

		FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
		// The slide animations apply only to entering and exiting within this transaction, with no
		// back stack entry added.
		transaction.setCustomAnimations(com.selbevan.PatientApp.R.anim.my_community_slide_in_left, com.selbevan.PatientApp.R.anim.my_community_slide_out_right);

		transaction.replace(com.selbevan.PatientApp.R.id.moduledetailslayout, reminderSettingFragment).commit();

	}	

	private void loadSoundsSettingSection() {

		soundsSettingFragment = new SoundSettingFragment();

		FragmentTransaction transaction =getActivity().getSupportFragmentManager().beginTransaction();
		transaction.setCustomAnimations(com.selbevan.PatientApp.R.anim.my_community_slide_in_left, com.selbevan.PatientApp.R.anim.my_community_slide_out_right);

		transaction.replace(com.selbevan.PatientApp.R.id.moduledetailslayout, soundsSettingFragment).commit();

	}
	
	private void loadLegalSettingSection() {

		legalSettingFragment = new LegalSettingFragment();

		FragmentTransaction transaction = getActivity().getSupportFragmentManager()
				.beginTransaction();
		transaction.setCustomAnimations(com.selbevan.PatientApp.R.anim.my_community_slide_in_left,
				com.selbevan.PatientApp.R.anim.my_community_slide_out_right);
		transaction.replace(com.selbevan.PatientApp.R.id.moduledetailslayout, legalSettingFragment).commit();

	}
	
	private void loadLiveHelpSettingSection() {

		livehelpSettingFragment = new LiveHelpSettingsFragment();

		FragmentTransaction transaction = getActivity().getSupportFragmentManager()
				.beginTransaction();
		transaction.setCustomAnimations(com.selbevan.PatientApp.R.anim.my_community_slide_in_left,
				com.selbevan.PatientApp.R.anim.my_community_slide_out_right);
		transaction.replace(com.selbevan.PatientApp.R.id.moduledetailslayout, livehelpSettingFragment).commit();

	}
	
	
	private void loadAboutSettingSection() {

		aboutSettingFragment = new AboutSettingFragment();

		FragmentTransaction transaction = getActivity().getSupportFragmentManager()
				.beginTransaction();
		transaction.setCustomAnimations(com.selbevan.PatientApp.R.anim.my_community_slide_in_left,
				com.selbevan.PatientApp.R.anim.my_community_slide_out_right);
		transaction.replace(com.selbevan.PatientApp.R.id.moduledetailslayout, aboutSettingFragment).commit();

	}
	
	/**
	 * The isSettingScreen argument is set before the fragment is attached. commitAllowingStateLoss
	 * lets the replace go through even after the activity has saved its state.
	 */
	private void loadAffilateFragment() {
		AffilationCodeFragment fragment = new AffilationCodeFragment();
		Bundle bundle = new Bundle();
		bundle.putBoolean("isSettingScreen", true);
		fragment.setArguments(bundle);
		getActivity().getSupportFragmentManager().beginTransaction()
				.replace(com.selbevan.PatientApp.R.id.moduledetailslayout, fragment, TAG).commitAllowingStateLoss();

	}
	
	/**
	 * Tagged with TAG like the affiliation and notification screens, so any of these three can be
	 * found under the same tag.
	 */
	private void loadGoogleFitFragment() {
		GoogleFitSettingFragment fragment = new GoogleFitSettingFragment();
		getActivity().getSupportFragmentManager().beginTransaction()
				.replace(com.selbevan.PatientApp.R.id.moduledetailslayout, fragment, TAG).commit();
	}
	
	private void loadNotificationMainFragment() {
		// Registers this fragment, so notification taps inside it arrive at onNotificationClick.
		NotificationMainFragment fragment = new NotificationMainFragment();
		fragment.setOnNotificationClickListener(this);
		getActivity().getSupportFragmentManager().beginTransaction()
				.replace(com.selbevan.PatientApp.R.id.moduledetailslayout, fragment, TAG).commit();
	}
	
	 /**
	  * Passes the tapped model, the full response and key_patient_settings to the details
	  * fragment. An existing one found under its class name is removed in a separate commit before
	  * the new one is added, so repeated taps do not stack copies under that tag.
	  */
	 @Override
	    public void onNotificationClick(MsNotificationModel notificationModel,
	            MsNotificationResponse msNotificationResponse) {
		 	MsSettingsDetailsFragment detailsFragment = new MsSettingsDetailsFragment();
	        Bundle bundle = new Bundle();
	        bundle.putSerializable(
	                "key_notification",
	                notificationModel);
	        bundle.putSerializable("key_all",
	                msNotificationResponse);
	        bundle.putBoolean("key_patient_settings", true);
	        detailsFragment.setArguments(bundle);

	        if (getActivity().getSupportFragmentManager().findFragmentByTag(detailsFragment.getClass().getName()) != null) {
	        	getActivity().getSupportFragmentManager()
	                    .beginTransaction()
	                    .remove(getActivity().getSupportFragmentManager()
	                    		.findFragmentByTag(detailsFragment.getClass().getName())).commit();
	        }

	        FragmentUtils.addFragment(getActivity(), detailsFragment,
	                com.selbevan.PatientApp.R.id.moduledetailslayout);

	    
	    }
	
	/**
	 * Hands ctx, the status icon and the components endpoint to GetStatusResponse, which is what
	 * updates appStatusIv.
	 */
	private void callStatusIndicatorWebservice(){
		String url = "https://status-api.example/api/v2/components.json";
		new GetStatusResponse(ctx, appStatusIv).
		execute(url);
	}
	
	/**
	 * Opens the public status page in FullScreenWebViewActivity, with the framework's status
	 * string as its title.
	 */
	private View.OnClickListener statusClickListner = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			Intent intent = new Intent(ctx, FullScreenWebViewActivity.class);
			String htmUrl = "https://status.example/";
			intent.putExtra(FullScreenWebViewActivity.INTENT_URL, htmUrl);
			intent.putExtra(FullScreenWebViewActivity.INTENT_TITLE, ctx.getString(R.string.status));
			ctx.startActivity(intent);
		}
	};
		
	/**
	 * With live help on, every screen sits one position lower than without it. For example,
	 * position 3 opens Legal with live help and Sounds without it. Positions outside the range do
	 * nothing.
	 */
	private void callSettingScreens(int position, boolean isLiveHelpEnabled){
		if(isLiveHelpEnabled){
			switch (position) {
			case 0:
				loadLiveHelpSettingSection();
				break;
			case 1:
				loadNotificationMainFragment();
				break;
			case 2:
				loadAffilateFragment();
				break;
			case 3:
				loadLegalSettingSection();
				break;
			case 4:
				loadSoundsSettingSection();
				break;
			case 5:
				loadGoogleFitFragment();
				break;
			default:
				break;
			}
		} else {
			switch (position) {
			case 0:
				loadNotificationMainFragment();
				break;
			case 1:
				loadAffilateFragment();
				break;
			case 2:
				loadLegalSettingSection();
				break;
			case 3:
				loadSoundsSettingSection();
				break;
			case 4:
				loadGoogleFitFragment();
				break;
			default:
				break;
			}
		}
	}
	
	
}
