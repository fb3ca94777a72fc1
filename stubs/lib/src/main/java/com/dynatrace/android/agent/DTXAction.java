// Stand-in for Dynatrace's com.dynatrace.android.agent.DTXAction: a user action that values are
// reported to until it is left (see Dynatrace.java).
package com.dynatrace.android.agent;

public interface DTXAction {

    void reportValue(String valueName, String value);

    void leaveAction();
}
