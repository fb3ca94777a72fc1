/*
 * Command that posts a CsatRequest on the EventBus with the brand ID, the dialog ID and a from/to
 * sequence range, with no checks before posting.
 */
package app.commands;

import app.events.EventBus;
import app.network2.Command;
import app.requests.CsatRequest;

public class SendTypingStateCommand implements Command {
    public String brandId;
    public String dialogId;
    public int fromSequence;
    public int toSequence;

    public SendTypingStateCommand(String str, String str2, int i, int i2) {
        this.brandId = str;
        this.dialogId = str2;
        this.fromSequence = i;
        this.toSequence = i2;
    }

    @Override
    public void execute() {
        EventBus.getInstance().post(new CsatRequest(this.brandId, this.dialogId, this.fromSequence, this.toSequence));
    }
}
