// Stand-in for Dynatrace's UserActionModifier: changes the pending user action (Dynatrace.modifyUserAction).
package com.dynatrace.android.agent;

public interface UserActionModifier {

    void modify(ModifiableUserAction action);
}
