package com.jalvador.converged.views

import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat

/**
 * Adds a click action to the node info of the host view.
 */
class ChevronAccessibilityDelegate : AccessibilityDelegateCompat() {
    override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
        super.onInitializeAccessibilityNodeInfo(host, info)
        // Added after the super call, so the base node info is kept.
        info.unwrap().addAction(AccessibilityNodeInfo.ACTION_CLICK)
    }
}
