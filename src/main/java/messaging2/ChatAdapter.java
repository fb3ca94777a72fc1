package messaging2;

import android.content.Context;
import android.content.Intent;

import com.evdedex.infra.Infra;

import app.account.ProfileRecord;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Tells the host app's callback one thing, on the thread it runs on: kind 1 the agent's details
 * (value a ProfileRecord, or null), kind 2 whether the agent is typing (value a Boolean), kind 3
 * a structured content link was tapped (value its address; a local broadcast carries it too).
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
            case 3: {
                String link = (String) value;
                // The callback runs before the local broadcast. The broadcast goes through the
                // application context, so it does not hold the caller's context.
                handler.callback.onStructuredContentLinkClicked(link);
                Context context = Infra.instance.getContext();
                Intent intent = new Intent("LP_ON_STRUCTURED_CONTENT_LINK_CLICKED");
                intent.putExtra("LP_LINK_URI_EXTRA", link);
                LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
                return;
            }
            default:
                handler.callback.onAgentTyping((Boolean) value);
        }
    }
}
