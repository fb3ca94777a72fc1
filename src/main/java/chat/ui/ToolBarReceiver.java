/*
 * Adapter that lets a ConversationToolBar receive both broadcast intents and store-task results
 * through one object. For broadcasts, kind 0 calls m on the toolbar with no arguments, and any
 * other kind forwards the context and intent to the static ConversationToolBar.i; task results go
 * to ConversationToolBar.j.
 */
package chat.ui;

import android.content.Context;
import android.content.Intent;

import com.evdedex.infra.messaging_ui.toolbar.ConversationToolBar;

import app.account.ConversationEvent;

import app.network2.ReceiverRegistry;

import async.StoreTask;

public final class ToolBarReceiver implements ReceiverRegistry.ReceiverListener, StoreTask.EventListener
{
    public final int kind;
    public final ConversationToolBar toolBar;

    public ToolBarReceiver(final ConversationToolBar toolBar, final int kind) {
        this.kind = kind;
        this.toolBar = toolBar;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        switch (this.kind) {
            // Default is listed first but only applies to non-zero kinds, so kind 0 still reaches
            // the case below.
            default: {
                ConversationToolBar.i(this.toolBar, context, intent);
                break;
            }
            case 0: {
                final ConversationToolBar toolBar = this.toolBar;
                final int n = ConversationToolBar.n;
                toolBar.m();
                break;
            }
        }
    }

    @Override
    public void onResult(final Object o) {
        // onResult ignores kind, and o must be a ConversationEvent or the cast throws.
        ConversationToolBar.j(this.toolBar, (ConversationEvent)o);
    }
}
