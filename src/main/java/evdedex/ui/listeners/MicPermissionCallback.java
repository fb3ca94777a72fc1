/*
 * Reacts to the microphone permission flow for an AmsEnterMessage. A denial is only logged as a
 * warning. announceMicTooltip pulls the lp_mic_tooltip_long_press string when no recording is
 * under way and presents it as a popup, a spoken announcement, or both.
 */
package evdedex.ui.listeners;

import android.view.accessibility.AccessibilityManager;

import app.network2.PermissionCallback;

import com.evdedex.infra.messaging_ui.uicomponents.AmsEnterMessage;
import com.jalvador.android.youraccount.R;

import tasks.ThrowableWarningLogger;

public class MicPermissionCallback implements PermissionCallback {
    public final AmsEnterMessage message;

    public MicPermissionCallback(AmsEnterMessage amsEnterMessage) {
        this.message = amsEnterMessage;
    }

    /**
     * Nothing on the AmsEnterMessage changes on denial; the warning is logged with a null
     * throwable.
     */
    public void onPermissionsDenied() {
        ThrowableWarningLogger.logWarningWithThrowable("AmsEnterMessage", "tag", "onPermissionsDenied: Record voice permissions denied by user", "message",
                "AmsEnterMessage", "onPermissionsDenied: Record voice permissions denied by user", null);
    }

    /**
     * Does nothing when isRecording() is true. The visible tooltip appears only with accessibility off, but
     * the text is announced either way.
     */
    public void announceMicTooltip() {
        if (!this.message.isRecording()) {
            String string = this.message.getResources().getString(R.string.lp_mic_tooltip_long_press);
            // The accessibility service is queried on each call, so turning accessibility on or
            // off takes effect the next time.
            if (!((AccessibilityManager) this.message.getContext().getSystemService("accessibility")).isEnabled()) {
                AmsEnterMessage amsEnterMessage = this.message;
                // The tooltip is anchored to micButton.
                amsEnterMessage.tooltip.show(amsEnterMessage.micButton, string, false);
            }
            this.message.announceForAccessibility(string);
        }
    }
}
