/*
 * Command that asks for a change of a conversation's TTR type. execute checks the
 * ConversationManager for an open conversation with the stored ID and, if there is one, posts a
 * ChangeTtrRequest on the EventBus; otherwise it logs an error and posts nothing.
 */
package app.commands;

import com.evdedex.api.response.types.TTRType;

import app.account.ConversationManager;
import app.events.EventBus;
import app.network2.Command;
import app.requests.ChangeTtrRequest;
import tasks.ThrowableErrorLogger;

public class ChangeTtrTypeCommand implements Command {
    public String conversationId;
    public String dialogId;
    public TTRType ttrType;
    public final ConversationManager store;

    public ChangeTtrTypeCommand(ConversationManager conversationManager, String str, String str2, TTRType tTRType) {
        this.store = conversationManager;
        this.conversationId = str;
        this.dialogId = str2;
        this.ttrType = tTRType;
    }

    @Override
    public void execute() {
        if (!this.store.hasOpenConversation(this.conversationId)) {
            ThrowableErrorLogger.logErrorWithThrowable("ChangeConversationTTRCommand", "tag",
                    "No open conversation found. aborting changing ttr type command", "message",
                    "ChangeConversationTTRCommand", "No open conversation found. aborting changing ttr type command",
                    null);
            return;
        }
        // The request uses the conversationId read back from the stored conversation record rather
        // than the field, together with dialogId, the TTR type and a trailing 0.
        EventBus.getInstance().post(new ChangeTtrRequest(this.dialogId, this.store.getConversation(this.conversationId).conversationId, this.ttrType, 0));
    }
}
