/*
 * On each populated accessibility event, makes the view long-clickable and not clickable, the
 * reverse of the flags set in ButtonAccessibilityDelegate. The constructor does not keep the
 * AmsEnterMessage it receives.
 */
package evdedex.ui.listeners;

import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import com.evdedex.infra.messaging_ui.uicomponents.AmsEnterMessage;

import androidx.core.view.AccessibilityDelegateCompat;

public class LongClickAccessibilityDelegate extends AccessibilityDelegateCompat {
    public LongClickAccessibilityDelegate(AmsEnterMessage amsEnterMessage) {
    }

    @Override
    public void onPopulateAccessibilityEvent(View view, AccessibilityEvent accessibilityEvent) {
        super.onPopulateAccessibilityEvent(view, accessibilityEvent);
        // The flags stay on the view after the event, so the view keeps these values from then on.
        view.setClickable(false);
        view.setLongClickable(true);
    }
}
