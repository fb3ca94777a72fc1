/*
 * Builds the two message views of a conversation screen, a TTRSnackBar on the recycler view and an
 * OffHoursMessageView on its TextView, and reads two configuration flags. Its fields are public
 * and mutable, and ConversationReceiver reads conversation, context and both views when a
 * broadcast arrives.
 */
package offhours;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import com.evdedex.infra.messaging_ui.uicomponents.inlinemessages.TTRSnackBar;
import com.jalvador.android.youraccount.R;

import app.network2.ReceiverRegistry;

import app.ui.listeners.ConversationProvider;

/**
 * Controller of the TTR/OffHours Message
 */
public class TtrController {
    public final ConversationProvider conversation;

    public boolean offHoursEnabled;

    public boolean ttrEnabled;

    public BroadcastHandler ttrView;
    public BroadcastHandler offHoursView;
    public ReceiverRegistry ttrReceiver;
    public ReceiverRegistry offHoursReceiver;
    public Context context;

    public TtrController(Context context, Resources resources, View view, ConversationProvider conversation) {
        this.conversation = conversation;
        this.offHoursEnabled = com.evdedex.infra.configuration.Configuration.getBoolean(R.bool.ttr_message_off_hours_enabled);
        // ttrEnabled is the inverse of the disableTTRPopup resource.
        this.ttrEnabled = !com.evdedex.infra.configuration.Configuration.getBoolean(R.bool.disableTTRPopup);

        // Both lookups assume the layout passed in contains these ids. The cast throws if the off
        // hours view is not a TextView.
        this.ttrView = new TTRSnackBar(resources, view.findViewById(R.id.lpui_recycler_view));
        this.offHoursView = new OffHoursMessageView(resources, (TextView) view.findViewById(R.id.lpmessaging_ui_off_hours_view));
        this.context = context;
    }
}
