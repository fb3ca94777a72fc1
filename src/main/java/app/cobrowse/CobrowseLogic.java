package app.cobrowse;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import app.crawler.LocalBroadcastUtils;
import app.logging.EvdeDex;

/**
 * What the SDK does with the call service's answers to the consumer's call actions (accept,
 * decline, end), shared by every conversation screen: once a call is accepted, the screen is asked
 * to join it (BROADCAST_COBROWSE_WEBVIEW with join: the call's page opens once the camera and
 * microphone may be used). The call's state itself comes with the conversation's dialogs
 * (CobrowseManager).
 */
public class CobrowseLogic {
    public static final CobrowseLogic instance = new CobrowseLogic();

    /**
     * The service took the action; its answer is the call as it now is ({"dialogId",
     * "sessionState", "url", ...}).
     */
    public void onActionAnswered(String answer) {
        try {
            JSONObject call = new JSONObject(answer);
            String dialogId = call.getString("dialogId");
            EvdeDex.debug("CobrowseLogic", "Call " + dialogId + " is " + call.optString("sessionState"), null);
            if ("ACCEPTED".equals(call.optString("sessionState"))) {
                Bundle extras = new Bundle();
                extras.putString("dialogId", dialogId);
                extras.putString("url", call.optString("url"));
                extras.putBoolean("join", true);
                LocalBroadcastUtils.sendBroadcastWithExtras("BROADCAST_COBROWSE_WEBVIEW", extras);
            }
        } catch (JSONException e) {
            EvdeDex.warning("CobrowseLogic", "Unreadable answer of the call service", e);
        }
    }

    /**
     * The service refused the action or could not be reached; the call stays as it was.
     */
    public void onActionFailed(Exception exception) {
        EvdeDex.warning("CobrowseLogic", "Call action not taken", exception);
    }
}
