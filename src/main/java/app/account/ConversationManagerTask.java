package app.account;

import android.content.ContentValues;

import com.evdedex.api.response.types.CSAT;
import com.evdedex.api.response.types.ConversationState;

import app.logging.EvdeDex;

/**
 * A job of the conversation store, run in the background; kind picks it. Kind 0 (id: a brand,
 * once connected): a survey of the brand's last closed conversation that was not shown yet is
 * offered to the screen again. Kind 2 (id: a conversation): its survey was shown, which the
 * conversation's row keeps.
 */
public final class ConversationManagerTask implements Runnable {
    public final ConversationManager manager;
    public final String id;
    public final int kind;

    public ConversationManagerTask(ConversationManager manager, String id, int kind) {
        this.manager = manager;
        this.id = id;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                CsatSurvey survey = manager.getSurvey(id);
                if (survey != null && survey.showStatus == CSAT.CSAT_SHOW_STATUS.NOT_SHOWN) {
                    EvdeDex.debug("AmsConversations", "Offering the survey of " + survey.conversationId + " again", null);
                    ConversationManager.sendCsatUpdate(id, survey.conversationId, ConversationState.CLOSE, survey.showStatus, null);
                }
                return;
            }
            default: {
                ContentValues values = new ContentValues();
                values.put("csat_status", CSAT.CSAT_SHOW_STATUS.SHOWN.getValue());
                manager.table.helper.getWritableDatabase().update(manager.table.tableName, values, "conversation_id = ?", new String[]{id});
                return;
            }
        }
    }
}
