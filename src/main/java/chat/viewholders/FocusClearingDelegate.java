/*
 * Accessibility delegate that runs the default node setup and then always marks the node as not
 * accessibility-focused; the secure form holder puts it on its title and on a.
 */
package chat.viewholders;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

public class FocusClearingDelegate extends View.AccessibilityDelegate {

    public FocusClearingDelegate(SecureFormViewHolder secureFormViewHolder) {
    }

    public void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfo accessibilityNodeInfo) {
        super.onInitializeAccessibilityNodeInfo(view, accessibilityNodeInfo);
        accessibilityNodeInfo.setAccessibilityFocused(false);
    }
}
