package evdedex.ui.listeners;

import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import com.evdedex.infra.messaging_ui.uicomponents.AmsEnterMessage;

import compat.AccessibilityDelegateBase;

/**
 * After the original delegate runs, the view is reset to click-only on every populated event.
 */
public class ButtonAccessibilityDelegate extends AccessibilityDelegateBase {
    public ButtonAccessibilityDelegate(AmsEnterMessage amsEnterMessage) {
    }

    @Override // compat.AccessibilityDelegateBase
    public void onPopulateAccessibilityEvent(View view, AccessibilityEvent accessibilityEvent) {
        this.originalDelegate.onPopulateAccessibilityEvent(view, accessibilityEvent);
        view.setClickable(true);
        view.setLongClickable(false);
    }
}
