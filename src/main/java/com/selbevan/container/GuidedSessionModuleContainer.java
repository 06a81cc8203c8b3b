/*
 * onCreate reads the session, records whether any module is an HT module, registers two local
 * receivers and prepares one detail fragment. onCreateView attaches that fragment, and onStart
 * shows module 0. After that, detailReceiver moves moduleIndex, answers completion queries or
 * fills the progress bar, while requiredReceiver sets Next's look. Both receivers are removed in
 * onDestroy.
 */
package com.selbevan.container;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.iCancerHelp.ichframework.Utills.Utility;
import com.iCancerHelp.ichframework.db.AppSharedPref;
import com.iCancerHelp.ichframework.navigation.header.BaseFragment;
import com.selbevan.PatientApp.ICHApplication;
import com.selbevan.PatientApp.R;
import com.selbevan.guided.session.BaseGuidedSessionFragment;
import com.selbevan.guided.session.DetailQuestionFragmentCopy;
import com.selbevan.guided.session.ICommunicator;
import com.selbevan.guided.session.model.GuidedSession;
import com.selbevan.guided.session.model.HTmodule;

import java.util.ArrayList;

/**
 * The master of a guided session: walks the modules of the session stored on ICHApplication in
 * order, shows each in DetailQuestionFragmentCopy and answers its broadcasts.
 */
public class GuidedSessionModuleContainer extends BaseFragment implements ICommunicator {

    /**
     * Read once in onCreate. Its order is the walking order, and its size is the progress bar's
     * maximum.
     */
    private ArrayList<HTmodule> modules;
    /**
     * One detail fragment serves the whole session; showModule feeds it each module in turn
     * instead of replacing it.
     */
    private DetailQuestionFragmentCopy detailFragment;
    private ProgressBar progressBar;
    /**
     * -1 means no module has been shown yet, so onStart shows module 0 only once and a later start
     * keeps the current module.
     */
    private int moduleIndex = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A session must already be set on the application before this fragment is created.
        GuidedSession session = ((ICHApplication) getActivity().getApplicationContext()).getGuidedSessionData();
        modules = session.getModules();
        boolean hasHTModules = false;
        // ORs the modules' flags, so one HT module is enough; an empty list stores false.
        for (HTmodule module : modules) {
            hasHTModules |= module.isHTModule();
        }
        AppSharedPref.setCollectionhasHTModules(getActivity(), hasHTModules);
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(getActivity());
        // Registered for the fragment's whole life and paired with the unregistering in onDestroy.
        manager.registerReceiver(detailReceiver, new IntentFilter(BaseGuidedSessionFragment.BROADCAST_FROM_DETAIL_TO_MASTER));
        manager.registerReceiver(requiredReceiver, new IntentFilter(Utility.ACTION_REQUIRED_QUESTION_STATE));

        // Set up before any view exists. This container is both its progress listener and its
        // listener.
        detailFragment = new DetailQuestionFragmentCopy();
        detailFragment.setProgressListener(this);
        detailFragment.setSteps(session);
        detailFragment.setListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.guided_session_container, container, false);
        progressBar = view.findViewById(R.id.guided_progress);
        // Progress runs from 0 to the module count. With 4 modules, moving shows 0 to 3, and only
        // ACTION_COMPLETE_UPDATE reaches 4.
        progressBar.setMax(modules.size());
        View leaveSession = view.findViewById(R.id.close_guided_session);
        leaveSession.setOnClickListener(v -> {
            // Drops the detail screen's unsaved changes before the activity closes.
            detailFragment.clearTempChanges();
            getActivity().finish();
        });
        detailFragment.setLeaveSessionView(leaveSession);
        getChildFragmentManager().beginTransaction().replace(R.id.guided_detail_container, detailFragment).commit();
        return view;
    }

    /**
     * The first module is shown once the question fragment has its views.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Needs at least one module, since get(0) throws on an empty list. It also needs
        // progressBar, which onCreateView sets.
        if (moduleIndex < 0) {
            showModule(0);
        }
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(getActivity());
        manager.unregisterReceiver(detailReceiver);
        manager.unregisterReceiver(requiredReceiver);
        super.onDestroy();
    }

    /**
     * moduleIndex is set first so later move broadcasts step from this module. Progress shows the
     * index itself, so the third module shows 2.
     */
    private void showModule(int index) {
        moduleIndex = index;
        progressBar.setProgress(index);
        detailFragment.update(modules.get(index));
    }

    /**
     * ANDs every module's step flag, so one unfinished module makes the answer false; an empty
     * list answers true.
     */
    private void sendCompleteStatus() {
        boolean complete = true;
        for (HTmodule module : modules) {
            complete &= module.isStepCompleted();
        }
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(
                new Intent(BaseGuidedSessionFragment.BROADCAST_FROM_MASTER_TO_DETAIL)
                        .putExtra(BaseGuidedSessionFragment.MSG_BOOL, complete));
    }

    /**
     * Moving on past the last module asks for the completion status, as the last module does.
     */
    private final BroadcastReceiver detailReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Back when MSG_BOOL is false or absent.
            boolean forward = intent.getBooleanExtra(BaseGuidedSessionFragment.MSG_BOOL, false);
            // An intent without MSG_ACTION reads 0, which matches no action and falls to default.
            switch (intent.getIntExtra(BaseGuidedSessionFragment.MSG_ACTION, 0)) {
                case BaseGuidedSessionFragment.ACTION_MOVE_MODULE:
                    if (!forward) {
                        // Back at the first module does nothing.
                        if (moduleIndex > 0) {
                            showModule(moduleIndex - 1);
                        }
                    } else if (moduleIndex + 1 < modules.size()) {
                        // With 4 modules, forward at index 1 shows index 2, while forward at index
                        // 3 fails the bound and goes to the completion check.
                        showModule(moduleIndex + 1);
                    } else {
                        sendCompleteStatus();
                    }
                    break;
                case BaseGuidedSessionFragment.ACTION_CHECK_COMPLETE:
                    sendCompleteStatus();
                    break;
                case BaseGuidedSessionFragment.ACTION_COMPLETE_UPDATE:
                    // Fills the bar to its maximum, a value showModule never sets.
                    progressBar.setProgress(modules.size());
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Next looks dimmed while a required question is unanswered.
     */
    private final BroadcastReceiver requiredReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Null while the detail fragment has no view, and the broadcast is then ignored.
            View view = detailFragment.getView();
            if (view != null) {
                // Only the alpha changes here, not whether the button is clickable. A missing
                // extra counts as false and gives 0.5.
                view.findViewById(R.id.btnNext).setAlpha(
                        intent.getBooleanExtra(Utility.EXTRA_REQUIRED_STATE, false) ? 1f : 0.5f);
            }
        }
    };
}
