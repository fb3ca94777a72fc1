// Stand-in for Dynatrace's com.dynatrace.android.callback.CallbackCore: the click hooks the app's
// listeners call around a click, which open and leave a Dynatrace user action named after the view.
package com.dynatrace.android.callback;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import com.dynatrace.android.agent.Dynatrace;

public final class CallbackCore {

    public enum ListenerActionType {
        Clicked
    }

    public static void onUserActionEnter(ListenerActionType type, View view) {
        Dynatrace.enterPendingAction("Touch on " + label(view));
    }

    public static void onUserActionExit(ListenerActionType type) {
        Dynatrace.leavePendingAction();
    }

    private static String label(View view) {
        if (view == null) {
            return "view";
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            return ((TextView) view).getText().toString();
        }
        if (view.getContentDescription() != null) {
            return view.getContentDescription().toString();
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException e) {
            return view.getClass().getSimpleName();
        }
    }
}
