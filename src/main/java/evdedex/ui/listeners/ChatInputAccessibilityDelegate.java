package evdedex.ui.listeners;

import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import com.evdedex.infra.messaging_ui.uicomponents.AmsEnterMessage;

import compat.AccessibilityDelegateBase;

/**
 * Each time an event is populated, the view is reset to click-only after the original delegate
 * runs.
 */
public class ChatInputAccessibilityDelegate extends AccessibilityDelegateBase {
    public ChatInputAccessibilityDelegate(AmsEnterMessage amsEnterMessage) {
    }

    @Override // compat.AccessibilityDelegateBase
    public void onPopulateAccessibilityEvent(View view, AccessibilityEvent accessibilityEvent) {
        this.originalDelegate.onPopulateAccessibilityEvent(view, accessibilityEvent);
        view.setClickable(true);
        view.setLongClickable(false);
    }
}
