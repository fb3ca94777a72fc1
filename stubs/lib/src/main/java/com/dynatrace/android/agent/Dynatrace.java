// Stand-in for Dynatrace's com.dynatrace.android.agent.Dynatrace (not servable here): user actions,
// their values and errors are logged with android.util.Log (tag "Dynatrace"); nothing leaves the
// device. A click opens a pending user action (CallbackCore.onUserActionEnter) until it ends.
package com.dynatrace.android.agent;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Dynatrace {

    static final String TAG = "Dynatrace";
    private static Action pendingAction;

    public static DTXAction enterAction(String actionName) {
        Log.i(TAG, "Entered action " + actionName);
        return new Action(actionName);
    }

    public static void reportError(String errorName, int errorCode) {
        Log.w(TAG, "Error " + errorName + ": " + errorCode);
    }

    public static void reportError(String errorName, Throwable throwable) {
        Log.w(TAG, "Error " + errorName, throwable);
    }

    /** Changes the pending user action, if there is one still open. */
    public static synchronized void modifyUserAction(UserActionModifier modifier) {
        if (pendingAction == null || pendingAction.left) {
            Log.w(TAG, "Cannot modify the user action since there is none pending");
            return;
        }
        modifier.modify(pendingAction);
    }

    /** For CallbackCore: opens the pending user action. */
    public static synchronized void enterPendingAction(String actionName) {
        pendingAction = (Action) enterAction(actionName);
    }

    /** For CallbackCore: leaves the pending user action. */
    public static synchronized void leavePendingAction() {
        if (pendingAction != null) {
            pendingAction.leaveAction();
            pendingAction = null;
        }
    }

    private static final class Action implements ModifiableUserAction {
        private String name;
        private final Map<String, String> values = new LinkedHashMap<>();
        private boolean left;

        Action(String name) {
            this.name = name;
        }

        @Override
        public synchronized void reportValue(String valueName, String value) {
            values.put(valueName, value);
        }

        @Override
        public synchronized void leaveAction() {
            if (!left) {
                left = true;
                Log.i(TAG, "Left action " + name + " " + values);
            }
        }

        @Override
        public synchronized String getActionName() {
            return name;
        }

        @Override
        public synchronized void setActionName(String name) {
            if (name != null && !name.isEmpty()) {
                this.name = name;
            }
        }
    }
}
