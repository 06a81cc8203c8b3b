package com.selbevan.guided.session;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Base of the guided-session screens. The master (GuidedSessionModuleContainer) walks the
 * modules; the detail screens talk to it through local broadcasts: BROADCAST_FROM_DETAIL_TO_MASTER
 * with MSG_ACTION (and MSG_BOOL: forward or back) and BROADCAST_FROM_MASTER_TO_DETAIL with
 * MSG_BOOL (whether every module is complete).
 */
public class BaseGuidedSessionFragment extends Fragment {

    public static final String BROADCAST_FROM_MASTER_TO_DETAIL = "com.selbevan.guided.MasterToDetail";
    public static final String BROADCAST_FROM_DETAIL_TO_MASTER = "com.selbevan.guided.DetailToMaster";
    public static final String BROADCAST_VITAL_MOVE_NEXT = "com.selbevan.guided.VitalMoveNext";
    public static final String MSG_BOOL = "msg_bool";
    public static final String MSG_ACTION = "msg_action";
    public static final int ACTION_MOVE_MODULE = 1;
    public static final int ACTION_CHECK_COMPLETE = 2;
    public static final int ACTION_COMPLETE_UPDATE = 3;

    protected Context ctx;
    private BroadcastReceiver guidedSessionReceiver;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ctx = context;
    }

    public void showToastMsg(String msg) {
        Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
    }

    public void registerGuidedSessionBroadcastReceiver(BroadcastReceiver receiver, String action) {
        unregisterGuidedSessionBroadcastReceiver();
        guidedSessionReceiver = receiver;
        LocalBroadcastManager.getInstance(ctx).registerReceiver(receiver, new IntentFilter(action));
    }

    public void unregisterGuidedSessionBroadcastReceiver() {
        if (guidedSessionReceiver != null) {
            LocalBroadcastManager.getInstance(ctx).unregisterReceiver(guidedSessionReceiver);
            guidedSessionReceiver = null;
        }
    }

    private void sendToMaster(int action, boolean value) {
        LocalBroadcastManager.getInstance(ctx).sendBroadcast(new Intent(BROADCAST_FROM_DETAIL_TO_MASTER)
                .putExtra(MSG_ACTION, action).putExtra(MSG_BOOL, value));
    }

    /**
     * True moves to the next module, false back to the previous one.
     */
    public void sendGuidedSessionMoveNextModule(boolean next) {
        sendToMaster(ACTION_MOVE_MODULE, next);
    }

    public void sendGuidedSessionVitalMoveNext(boolean next) {
        LocalBroadcastManager.getInstance(ctx).sendBroadcast(new Intent(BROADCAST_VITAL_MOVE_NEXT).putExtra(MSG_BOOL, next));
    }

    /**
     * Asks the master whether every module is complete; it answers on BROADCAST_FROM_MASTER_TO_DETAIL.
     */
    public void sendCheckModuleCompleteBroadcast() {
        sendToMaster(ACTION_CHECK_COMPLETE, true);
    }

    public void sendModuleCompleteUpdateBroadcast() {
        sendToMaster(ACTION_COMPLETE_UPDATE, true);
    }

    public void moveToNextModule() {
        sendGuidedSessionMoveNextModule(true);
    }
}
