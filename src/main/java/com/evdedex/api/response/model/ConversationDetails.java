/*
 * Adds brand id, unread count, ttr, delay and manual ETTR on top of the base parsing. It also uses
 * whether the payload had a "stage" field to set the process-wide multi-dialog support flag, and
 * persists that flag in the "LP_COMPATIBILITY" shared preferences.
 */
package com.evdedex.api.response.model;

import com.evdedex.api.exception.BadConversationException;
import com.evdedex.infra.Infra;
import com.evdedex.infra.log.FlowTags;

import app.account.DialogStore;
import app.logging.EvdeDex;
import timing.Ttr;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class ConversationDetails extends ConversationBase {

    public String brandId;
    public Ttr ttr;
    public Delay delay;
    public long manualEttr;
    public int unreadCount;

    public ConversationDetails(JSONObject conversationDetails, String conversationId) throws JSONException, BadConversationException {
        super(conversationDetails, conversationId);

        conversationDetails.optLong("metaDataLastUpdateTs", -1);

        // stage is non-null exactly when the JSON carried a "stage" key, as parsed in the base
        // constructor.
        boolean hasStage = stage != null;

        // The flag and the preference are written only when the detected support differs from what
        // is currently recorded.
        if (DialogStore.MultiDialogSupport.isSupported() != hasStage) {
            if (hasStage) {
                EvdeDex.debugFlow("AmsDialogs", FlowTags.DIALOGS, "Communicating with UMS that has multi-dialog support!");
            } else {
                EvdeDex.debugFlow("AmsDialogs", FlowTags.DIALOGS, "Communicating with UMS that HAS NO multi-dialog support!");
            }

            DialogStore.MultiDialogSupport.supportsMultiDialog = hasStage;
            // apply writes to disk asynchronously, while the in-memory flag above changes at once.
            Infra.instance.getContext().getSharedPreferences("LP_COMPATIBILITY", 0).edit().putBoolean("IS_SUPPORTING_DIALOGS", hasStage).apply();
        }

        this.ttr = null;
        JSONObject ttrObject = conversationDetails.optJSONObject("ttr");
        if (ttrObject != null) {
            this.ttr = new Ttr(ttrObject);
        }

        this.delay = null;
        JSONObject delayObject = conversationDetails.optJSONObject("delay");
        if (delayObject != null) {
            this.delay = new Delay(delayObject);
        }

        this.brandId = conversationDetails.optString("brandId");
        this.unreadCount = conversationDetails.optInt("unreadCount", 0);
        // Defaults are -1 for the manual ETTR and 0 for unread count when the keys are absent.
        this.manualEttr = conversationDetails.optLong("manualETTR", -1);
    }

    @Override
    public String toString() {
        // Only the dialogs appear in the text.
        return Arrays.toString(dialogs);
    }
}
