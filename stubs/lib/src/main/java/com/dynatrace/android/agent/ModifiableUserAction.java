// Stand-in for Dynatrace's ModifiableUserAction: the pending user action as given to a
// UserActionModifier, whose name may be changed.
package com.dynatrace.android.agent;

public interface ModifiableUserAction extends DTXAction {

    String getActionName();

    void setActionName(String name);
}
