/*
 * After the superclass fills each accessibility event, forces the view to be clickable and not
 * long-clickable. The constructor ignores the AmsEnterMessage it receives.
 */
package evdedex.ui.listeners;

import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import com.evdedex.infra.messaging_ui.uicomponents.AmsEnterMessage;

import androidx.core.view.AccessibilityDelegateCompat;

public class ChatInputAccessibilityDelegate extends AccessibilityDelegateCompat {
    public ChatInputAccessibilityDelegate(AmsEnterMessage amsEnterMessage) {
    }

    @Override
    public void onPopulateAccessibilityEvent(View view, AccessibilityEvent accessibilityEvent) {
        super.onPopulateAccessibilityEvent(view, accessibilityEvent);
        // Until the first such event is populated, the view keeps whatever flags it already had.
        view.setClickable(true);
        view.setLongClickable(false);
    }
}
