/*
 * Builds a tablet dashboard of up to six module tiles; on phones only the layout is inflated. The
 * user's modules are filtered to dashboard tiles with known keys, and each is wrapped with a
 * sequence number and sorted. Each of the first six gets a DashboardHealthTrackerViewFragment,
 * with a "moduleTag" argument, placed in a fixed container. The matching card is made visible. A
 * chat bot is also set up when the preference enables it. The steps run once, from onCreateView.
 */
package com.selbevan.home.ui.model;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.iCancerHelp.ichframework.Utills.FragmentUtils;
import com.iCancerHelp.ichframework.Utills.Utils;
import com.iCancerHelp.ichframework.db.AppSharedPref;
import com.iCancerHelp.ichframework.db.UserPreference;
import com.iCancerHelp.ichframework.model.Modules;
import com.iCancerHelp.ichframework.ui.ChatBotHelper;
import com.selbevan.PatientApp.R;
import com.selbevan.dashboard.ui.view.tablet.DashboardHealthTrackerViewFragment;

import java.util.ArrayList;
import java.util.Collections;

public class DashboardDynamicsPlaceHolderFragment extends Fragment {

	/**
	 * Set in onCreateView before any placement runs, so setFragmentOnPositions can unhide cards
	 * through it.
	 */
	private View view = null;

	/**
	 * Raw module list from the stored user data; dashboardModules holds the filtered, sorted
	 * subset.
	 */
	ArrayList<Modules> modules;
	/**
	 * Index-aligned with moduleCardLayout: position i uses the i-th fragment container and the
	 * i-th card.
	 */
	ArrayList<Integer> moduleFragmentLayout;
	ArrayList<Integer> moduleCardLayout;
	FrameLayout frameLayout1;
	ArrayList<Modules> dashboardModules;
	int frameLayoutId;
	ArrayList<Integer> moduleTag;

	public DashboardDynamicsPlaceHolderFragment() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view.
		view = inflater.inflate(R.layout.fragment_dashboard_dynamics_place_holder, container, false);
		// Runs before returning so the view field is already set when cards are unhidden.
		getUiContrls(view);
		return view;
	}

	private void getUiContrls(View view) {
		// On phones nothing is loaded here; all tile and chat bot setup is tablet-only.
		if (Utils.isTablet(getActivity())) {
			modules = UserPreference.getUserData(getActivity()).getModules();
			moduleTag = new ArrayList<>();
			dashboardModules = getDashboardModulesList(modules);
			// Must run before setFragmentOnPositions, which reads both id lists it creates.
			getModuleFramentIds();
			setFragmentOnPositions();

			initChatBot(view);
		}
	}

	private void initChatBot(View view) {
		LinearLayout botContainer = view.findViewById(R.id.bot_container);
		// The chat bot needs an attached activity and the enabled flag; otherwise its container is
		// removed with GONE.
		if (getActivity() != null && AppSharedPref.isChatBotEnabled(getActivity())) {
			ImageView botFab = view.findViewById(R.id.bot_fab_iv);
			ImageView closeIv = view.findViewById(R.id.close_iv);
			LinearLayout botPopOver = view.findViewById(R.id.bot_pop_over);
			ChatBotHelper.initChatBot(getActivity(), botPopOver, botFab, closeIv);
			botContainer.setVisibility(View.VISIBLE);
		} else {
			botContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * Fills two parallel lists of six ids each, one fragment container and one card per slot,
	 * which caps the dashboard at six tiles.
	 */
	private void getModuleFramentIds() {

		moduleFragmentLayout = new ArrayList<>();

		moduleFragmentLayout.add(R.id.firstFragmentLayout);
		moduleFragmentLayout.add(R.id.secondFragmentLayout);
		moduleFragmentLayout.add(R.id.thirdFragmentLayout);
		moduleFragmentLayout.add(R.id.fourthFragmentLayout);
		moduleFragmentLayout.add(R.id.fifthFragmentLayout);
		moduleFragmentLayout.add(R.id.sixthFragmentLayout);

		moduleCardLayout = new ArrayList<>();

		moduleCardLayout.add(R.id.firstCardLayout);
		moduleCardLayout.add(R.id.secondCardLayout);
		moduleCardLayout.add(R.id.thirdCardLayout);
		moduleCardLayout.add(R.id.fourthCardLayout);
		moduleCardLayout.add(R.id.fifthCardLayout);
		moduleCardLayout.add(R.id.sixthCardLayout);

	}

	//moduleSequenceId :-
//    Health Tracker :- 102
//    Vitals      - 104
//    My Medication - 106
//    Medical Diary - 108
//    Nutrition -- 110
//    Education - 112
//    Inbox - 114
//    Calendar - 116
//    CarePlan - 118
//    Timeline(care) - 120

	private void setFragmentOnPositions() {

		// Capped at six because only six slots exist; for example, eight tiles place the first six
		// in sorted order and drop the other two.
		int arrayLength = dashboardModules.size();

		if (arrayLength > 6)
			arrayLength = 6;

		// Any exception is printed and ends the loop, so slots placed before the failure stay, and
		// later ones are left empty.
		try {
			for (int i = 0; i < arrayLength; i++) {
				Modules mModules = dashboardModules.get(i);

				DashboardHealthTrackerViewFragment dashboardHealthTrackerViewFragment = new DashboardHealthTrackerViewFragment();

				Bundle bundle = new Bundle();
				// Unknown keys get 0, since findTagOfModule only returns a non-zero value for the
				// names it lists.
				int moduleTag = findTagOfModule(mModules.getKey());
				bundle.putInt("moduleTag", moduleTag);
				dashboardHealthTrackerViewFragment.setArguments(bundle);

				// Only filled slots have their card set VISIBLE; the remaining slots keep the
				// visibility from the layout.
				if (view != null)
					view.findViewById(moduleCardLayout.get(i)).setVisibility(View.VISIBLE);

				// Adds the tile fragment into the container for slot i through FragmentUtils on
				// the host activity.
				FragmentUtils.addFragment(getActivity(), dashboardHealthTrackerViewFragment, moduleFragmentLayout.get(i));

			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Case-insensitive key-to-number lookup using the same table as getDashboardModulesList; for
	 * example "Vitals" gives 104 and "diary" gives 120, and anything else gives 0.
	 */
	private int findTagOfModule(String moduleName) {

		int moduleTag = 0;
		if (moduleName.equalsIgnoreCase("healthcheck"))
			moduleTag = 102;
		else if (moduleName.equalsIgnoreCase("vitals"))
			moduleTag = 104;
		else if (moduleName.equalsIgnoreCase("mymedication"))
			moduleTag = 106;
		else if (moduleName.equalsIgnoreCase("medicaldiary"))
			moduleTag = 108;
		else if (moduleName.equalsIgnoreCase("nutrition"))
			moduleTag = 110;
		else if (moduleName.equalsIgnoreCase("diary"))
			moduleTag = 120;
		else if (moduleName.equalsIgnoreCase("community"))
			moduleTag = 122;
		else if (moduleName.equalsIgnoreCase("education"))
			moduleTag = 112;
		else if (moduleName.equalsIgnoreCase("carePlan"))
			moduleTag = 118;
		else if (moduleName.equalsIgnoreCase("calendar"))
			moduleTag = 116;
		else if (moduleName.equalsIgnoreCase("inbox"))
			moduleTag = 114;
		else if (moduleName.equalsIgnoreCase("support"))
			moduleTag = 130;
		else if (moduleName.equalsIgnoreCase("profile"))
			moduleTag = 126;
		else if (moduleName.equalsIgnoreCase("settings"))
			moduleTag = 128;
		else if (moduleName.equalsIgnoreCase("video"))
			moduleTag = 124;

		return moduleTag;
	}

	/**
	 * Keeps only dashboard tiles whose key is non-empty and matches a known name, and wraps each
	 * one with its sequence number; other keys are dropped. For example, tiles "inbox", "vitals"
	 * and "weather" yield entries for 114 and 104 only. The result is then ordered by Modules' own
	 * compareTo.
	 */
	private ArrayList<Modules> getDashboardModulesList(ArrayList<Modules> modules) {

		ArrayList<Modules> modulesList = new ArrayList<>();
		for (int i = 0; i < modules.size(); i++) {
			Modules mModules = modules.get(i);
			if (mModules.isDashboardTile()) {
				String moduleName = mModules.getKey();
				// A null or empty key is skipped before equalsIgnoreCase, which would otherwise
				// throw on null.
				if (moduleName == null || moduleName.length() == 0)
					continue;
				if (moduleName.equalsIgnoreCase("healthcheck")) {
					modulesList.add(new Modules(102, mModules));
					continue;
				} else if (moduleName.equalsIgnoreCase("vitals")) {
					modulesList.add(new Modules(104, mModules));
					continue;
				} else if (moduleName.equalsIgnoreCase("mymedication")) {
					modulesList.add(new Modules(106, mModules));
					continue;
				} else if (moduleName.equalsIgnoreCase("medicaldiary")) {
					modulesList.add(new Modules(108, mModules));
					continue;
				} else if (moduleName.equalsIgnoreCase("nutrition")) {
					modulesList.add(new Modules(110, mModules));
					continue;
				} else if (moduleName.equalsIgnoreCase("diary")) {
					modulesList.add(new Modules(120, mModules));
					continue;
				} else if (moduleName.equalsIgnoreCase("community")) {
					modulesList.add(new Modules(122, mModules));
					continue;
				} else if (moduleName.equalsIgnoreCase("education")) {
					modulesList.add(new Modules(112, mModules));
					continue;
				} else if (moduleName.equalsIgnoreCase("carePlan")) {
					modulesList.add(new Modules(118, mModules));
					continue;
				} else if (moduleName.equalsIgnoreCase("calendar")) {
					modulesList.add(new Modules(116, mModules));
					continue;
				} else if (moduleName.equalsIgnoreCase("inbox")) {
					modulesList.add(new Modules(114, mModules));
					continue;
				} else if (moduleName.equalsIgnoreCase("support")) {
					modulesList.add(new Modules(130, mModules));
					continue;
				} else if (moduleName.equalsIgnoreCase("profile")) {
					modulesList.add(new Modules(126, mModules));
					continue;
				} else if (moduleName.equalsIgnoreCase("settings")) {
					modulesList.add(new Modules(128, mModules));
					continue;
				} else if (moduleName.equalsIgnoreCase("video"))
					modulesList.add(new Modules(124, mModules));
			}

		}
		// Collections.sort requires Modules to be Comparable; the tile order on screen comes from
		// this ordering.
		Collections.sort(modulesList);

		return modulesList;
	}

	/**
	 * Callback contract through which a host can receive a Uri from this fragment.
	 */
	public interface OnFragmentInteractionListener {
		public void onFragmentInteraction(Uri uri);
	}

}
