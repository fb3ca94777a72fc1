package offhours;

import android.content.Context;
import android.content.Intent;

/**
 * Interface of a View that can include a message
 * and can be shown and hidden
 */
public interface BroadcastHandler {
    /**
     * Receives a conversation broadcast to be shown as a message.
     */
    void handleBroadcast(Context applicationContext, Intent intent);

    /**
     * Removes any shown message.
     */
    void hideMessage();
}
