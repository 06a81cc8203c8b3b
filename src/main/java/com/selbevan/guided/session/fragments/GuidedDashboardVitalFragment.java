/*
 * Shows a fixed vitals message and waits for the Next broadcast registered through the base class.
 * When that broadcast carries MSG_BOOL true and setVitalData has supplied a module, it posts the
 * step as completed through HTHelper. Only after the server accepts does it mark the module
 * complete, then either broadcasts the completion check (last module) or moves to the next module.
 * removeBroadcast undoes the registration made in onCreate.
 */
package com.selbevan.guided.session.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selbevan.PatientApp.R;
import com.selbevan.guided.session.BaseGuidedSessionFragment;
import com.selbevan.guided.session.model.HTHelper;
import com.selbevan.guided.session.model.HTmodule;

import java.util.LinkedHashMap;

/**
 * The vitals module of a guided session. Next (BROADCAST_VITAL_MOVE_NEXT) completes its step and
 * moves on. Reading the vitals themselves belongs to the vitals module, not in this part.
 */
public class GuidedDashboardVitalFragment extends BaseGuidedSessionFragment {

    /** Guidance of the vitals taken in this session, by vital; cleared when the session closes. */
    public static LinkedHashMap<String, String> guidanceLinkedHashMap;

    /**
     * Null until setVitalData is called, and while it is null the receiver ignores Next.
     */
    private HTmodule module;

    public void setVitalData(HTmodule module) {
        this.module = module;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered once per fragment instance, in onCreate rather than with the view, so Next is
        // heard even while the view is being rebuilt.
        registerGuidedSessionBroadcastReceiver(vitalMoveNextReceiver, BROADCAST_VITAL_MOVE_NEXT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.guided_message_view, container, false);
        ((TextView) view.findViewById(R.id.guided_message)).setText(R.string.guided_vital_text);
        return view;
    }

    public void removeBroadcast() {
        unregisterGuidedSessionBroadcastReceiver();
    }

    private final BroadcastReceiver vitalMoveNextReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Either guard stops the post: no module yet, or the flag is absent or false
            // (getBooleanExtra then returns the default false).
            if (module == null || !intent.getBooleanExtra(MSG_BOOL, false)) {
                return;
            }
            // The module supplies both ids and HTHelper always sends the status "completed", so
            // this call can only close a step.
            new HTHelper().postSessionStep(ctx, true, module.getGuidedSesionId(), module.getStepId(),
                    new HTHelper.GuidedSessionCallback() {
                        @Override
                        public void onResponseRecieved(Object object) {
                            // The flag is set only after the server confirms, so a failed post
                            // leaves the module incomplete and Next can be tried again.
                            module.setStepCompleted(true);
                            // parseSession sets this flag on the module with the highest index,
                            // and on the only module when there is just one.
                            if (module.isLastModule()) {
                                sendCheckModuleCompleteBroadcast();
                            } else {
                                moveToNextModule();
                            }
                        }

                        @Override
                        public void onError(String error) {
                            // The server's error text is dropped, and the user sees the generic
                            // message.
                            showToastMsg(ctx.getString(R.string.status_error_msg_2));
                        }
                    });
        }
    };
}
