/*
 * Command that reports a delivery status for one or more message sequence numbers. execute builds
 * a DeliveryStatusUpdateRequest from the IDs, the status and the sequence list, attaches the
 * optional ResponseCallback as extras, logs it and posts it on the EventBus. Nothing is sent while
 * the conversation view's history state to display is CLOSE. The int-based constructors wrap a
 * single sequence number in a one-element list and fix the status up front.
 */
package app.commands;

import com.evdedex.api.response.types.DeliveryStatus;
import com.evdedex.infra.LPConversationsHistoryStateToDisplay;

import java.util.Arrays;
import java.util.List;

import app.events.EventBus;
import app.logging.EvdeDex;
import app.network2.Command;
import app.network2.ForegroundBrands;
import app.requests.DeliveryStatusUpdateRequest;
import app.util.ResponseCallback;
import messaging2.AppHolder;

public class DeliveryStatusUpdateCommand implements Command {
    public ResponseCallback callback;
    public String conversationId;
    public String dialogId;
    public String messageId;
    public List<Integer> sequence;
    public DeliveryStatus status;
    public String userId;

    public DeliveryStatusUpdateCommand(String str, String str2, String str3, String str4, List<Integer> list) {
        this.dialogId = str;
        this.messageId = str2;
        this.conversationId = str3;
        this.userId = str4;
        this.sequence = list;
    }

    @Override
    public void execute() {
        if (AppHolder.getInstance().controller.conversationViewParams.stateToDisplay != LPConversationsHistoryStateToDisplay.CLOSE) {
            // With no status given, one is chosen from messageId. A null messageId, or one not in
            // ForegroundBrands' pendingBrands, sets ACCEPT and returns without posting. A listed
            // messageId sets READ, and the request is then sent.
            if (this.status == null) {
                String str = this.messageId;
                if (str == null) {
                    this.status = DeliveryStatus.ACCEPT;
                    return;
                } else if (!ForegroundBrands.getInstance().pendingBrands.contains(str)) {
                    this.status = DeliveryStatus.ACCEPT;
                    return;
                } else {
                    this.status = DeliveryStatus.READ;
                }
            }
            DeliveryStatusUpdateRequest deliveryStatusUpdateRequest = new DeliveryStatusUpdateRequest(this.dialogId, this.conversationId, this.userId, this.status, this.sequence);
            deliveryStatusUpdateRequest.extras = this.callback;
            EvdeDex.logDebugFallback("DeliveryStatusUpdateCommand", String.format("Sending status update request to the agent. Sequence: %s, Status: %s", this.sequence, this.status));
            EventBus.getInstance().post(deliveryStatusUpdateRequest);
        }
    }

    public DeliveryStatusUpdateCommand(String str, String str2, String str3, String str4, int i, DeliveryStatus deliveryStatus) {
        // For example, sequence 7 becomes the list [7]; Arrays.asList gives a fixed-size list.
        this(str, str2, str3, str4, Arrays.asList(new Integer[]{Integer.valueOf(i)}));
        this.status = deliveryStatus;
    }

    public DeliveryStatusUpdateCommand(String str, String str2, String str3, String str4, int i, DeliveryStatus deliveryStatus, ResponseCallback responseCallback) {
        this(str, str2, str3, str4, i, deliveryStatus);
        this.callback = responseCallback;
    }
}
