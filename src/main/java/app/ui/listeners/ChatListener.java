package app.ui.listeners;

import app.network2.PermissionCallback;

/**
 * What the message input asks of its conversation screen.
 */
public interface ChatListener {
    /**
     * Asks for the microphone; the callback hears whether it may be used now.
     */
    void requestRecordAudioPermission(PermissionCallback permissionCallback);
}
