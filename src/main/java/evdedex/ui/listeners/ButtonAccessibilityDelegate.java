/*
 * Each time an accessibility event is populated for the view, makes it clickable and not
 * long-clickable after the superclass fills the event. The AmsEnterMessage argument is not kept.
 */
package evdedex.ui.listeners;

import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import com.evdedex.infra.messaging_ui.uicomponents.AmsEnterMessage;

import androidx.core.view.AccessibilityDelegateCompat;

public class ButtonAccessibilityDelegate extends AccessibilityDelegateCompat {
    public ButtonAccessibilityDelegate(AmsEnterMessage amsEnterMessage) {
    }

    @Override
    public void onPopulateAccessibilityEvent(View view, AccessibilityEvent accessibilityEvent) {
        super.onPopulateAccessibilityEvent(view, accessibilityEvent);
        // The flags are written to the view itself, so they persist after the event.
        view.setClickable(true);
        view.setLongClickable(false);
    }
}
