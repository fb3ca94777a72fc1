// Stand-in for the Helpshift SDK's com.helpshift.support.SupportInternal: holds the EnableContactUs
// choices of ApiConfig.
package com.helpshift.support;

public final class SupportInternal {

    public enum EnableContactUs {
        ALWAYS,
        NEVER
    }
}
