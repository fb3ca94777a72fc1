package messaging2;

import app.account.ProfileRecord;

/**
 * Tells the host app's callback one thing, on the thread it runs on: kind 1 the agent's details
 * (value a ProfileRecord, or null), kind 2 whether the agent is typing (value a Boolean).
 */
public final class ChatAdapter implements Runnable {
    public final LinkHandler handler;
    public final Object value;
    public final int kind;

    public ChatAdapter(LinkHandler handler, Object value, int kind) {
        this.handler = handler;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 1:
                handler.callback.onAgentDetailsChanged((ProfileRecord) value);
                return;
            default:
                handler.callback.onAgentTyping((Boolean) value);
        }
    }
}
