package app.requests;

import app.account.AmsAccount;
import app.events.EventBus;
import app.logging.EvdeDex;
import app.network2.Command;
import messaging2.AppHolder;
import messaging2.MessagingController;

/**
 * Sends the consumer's answer to a conversation's satisfaction survey: the rating and whether the
 * issue was solved (1 yes, 0 no, -1 not asked), on the messaging socket of the account's brand.
 */
public class ConversationUpdateCommand implements Command {
    public final AmsAccount account;
    public final String conversationId;
    public final int rating;
    public final int solved;

    public ConversationUpdateCommand(AmsAccount account, String conversationId, int rating, int solved) {
        this.account = account;
        this.conversationId = conversationId;
        this.rating = rating;
        this.solved = solved;
    }

    @Override
    public void execute() {
        // Without the brand's account there is no socket to send on; the answer is dropped.
        if (account == null || conversationId == null) {
            EvdeDex.warning("ConversationUpdateCommand", "No account or conversation for the survey answer; not sent", null);
            return;
        }
        MessagingController controller = AppHolder.getInstance().controller;
        String socketUrl = controller.accountsController.resolveAccountKey(account.accountId);
        EventBus.getInstance().post(new CsatRequest(socketUrl, conversationId, rating, solved));
    }
}
