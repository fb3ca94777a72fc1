/*
 * Sends in-process broadcasts through LocalBroadcastManager on the app context. Any exception
 * while sending is logged with the action instead of being thrown.
 */
package app.crawler;

import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.logging.EvdeDex;
import com.evdedex.infra.Infra;
import com.evdedex.infra.errors.ErrorCode;

public class LocalBroadcastUtils {
    public static void sendBroadcast(String action) {
        Intent intent = new Intent(action);
        try {
            LocalBroadcastManager.getInstance(Infra.instance.getContext()).sendBroadcast(intent);
        } catch (Exception e) {
        	EvdeDex.errorWithCause("LocalBroadcast", ErrorCode.ERR_00000023,
            "Failed to send broadcast with action: " + action + ". And Reason is: ", e);
        }
    }

    public static void sendBroadcastWithExtras(String action, Bundle extras) {
        Intent intent = new Intent(action);
        intent.putExtras(extras);
        try {
            LocalBroadcastManager.getInstance(Infra.instance.getContext()).sendBroadcast(intent);
        } catch (Exception e) {
            // The bundle's text goes through maskSensitive before it is logged.
            EvdeDex.errorWithCause("LocalBroadcast", ErrorCode.ERR_00000024,
                    new StringBuilder().append("Failed to send broadcast with action: ").append(action).append(" and bundle: ")
                    .append(EvdeDex.maskSensitive(extras.toString())).append(". And Reason is: ").toString(), e);
        }
    }
}
