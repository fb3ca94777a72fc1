/*
 * Handles the result of a store lookup that reports whether a resolved divider already exists for
 * a dialog. If one exists, it only reports success to the callback. Otherwise, for non-cobrowse
 * dialogs, it chooses which id to credit with the close and shifts the dialog's end time by the
 * stored time offset. It then asks DialogUtils for a resolved message on main dialogs or a
 * dialog-closed message on others. Main dialogs closed by timeout or system get no message, and an
 * error goes to the callback instead.
 */
package app.account;

import app.crawler.TimeOffset;
import app.dispatch3.LogUtils;
import app.dispatch3.StringLogger;
import app.logging.EvdeDex;
import app.network.ErrorReporter;
import app.network2.ResultCallback;
import com.evdedex.api.response.model.MultiDialog;
import com.evdedex.api.response.types.CloseReason;
import com.evdedex.api.response.types.DialogType;
import com.evdedex.messaging.model.DialogUtils;
import com.evdedex.messaging.model.MessagingChatMessage;
import async.StoreTask;

import java.util.Objects;

public final class ResolvedDividerCallback implements StoreTask.EventListener {
    public final DialogUtils model;
    public final app.account.Dialog dialog;
    public final ResultCallback insertDividerCb;
    public final CloseReason closeReason;
    public final String accountId;
    public final String skillId;
    public final boolean notify;

    @Override
    public final void onResult(Object obj) {
        DialogUtils model = this.model;
        app.account.Dialog dialog = this.dialog;
        ResultCallback resultCallback = this.insertDividerCb;
        CloseReason closeReason = this.closeReason;
        String accountId = this.accountId;
        String skillId = this.skillId;
        boolean notify = this.notify;
        // The store result must be a non-null Boolean, because it is unboxed straight away.
        Boolean exists = (Boolean) obj;
        Objects.requireNonNull(model);
        CloseReason systemReason = CloseReason.SYSTEM;
        CloseReason timeoutReason = CloseReason.TIMEOUT;
        if (exists.booleanValue()) {
            EvdeDex.logDebugFallback("DialogUtils", "resolved divider for dialog: " + dialog.dialogId + " already exists!");
            if (resultCallback != null) {
                resultCallback.onSuccess(null);
            }
        } else if (dialog.channelType != MultiDialog.ChannelType.COBROWSE) {
            // A consumer close credits the consumer id from the forms manager instead of the given
            // skill id. Timeout and system closes clear it, and any other reason keeps the given
            // skillId.
            if (closeReason == CloseReason.CONSUMER) {
                skillId = model.services.formsManager.getConsumerId(accountId);
            } else if (closeReason == timeoutReason || closeReason == systemReason) {
                skillId = null;
            }
            StringLogger.logAppended(new StringBuilder("adding resolved divider for dialog: "), dialog.dialogId, "DialogUtils");
            long endTimestamp = dialog.endTimestamp;
            Long offset = TimeOffset.offset;
            // Example: endTimestamp 1000 with an offset of 250 gives 1250, while a null offset
            // leaves 1000.
            long timestamp = endTimestamp + (offset == null ? 0L : offset.longValue());
            if (dialog.dialogType == DialogType.MAIN) {
                // Timeout and system closes count as auto closed, so no resolved message is
                // written for them.
                if (closeReason != timeoutReason && closeReason != systemReason) {
                    model.createResolveMessage(dialog.dialogId, timestamp, "", skillId, notify, MessagingChatMessage.MessageType.SYSTEM_RESOLVED, resultCallback);
                } else {
                    LogUtils.logError("DialogUtils", "tag", "This conversation was Auto closed - Don't add Resolved message",
                            "message", "DialogUtils", "This conversation was Auto closed - Don't add Resolved message",
                            null);
                    // The error is reported only when a callback exists to receive it.
                    if (resultCallback != null) {
                        ErrorReporter.reportError("This conversation timed out or Auto closed", resultCallback);
                    }
                }
            } else {
                // Non-main dialogs always get a dialog-closed message, whatever the close reason.
                model.createResolveMessage(dialog.dialogId, timestamp, "dialog closed", skillId, notify, MessagingChatMessage.MessageType.SYSTEM_DIALOG_RESOLVED, resultCallback);
            }
        }
    }

    public ResolvedDividerCallback(DialogUtils model, app.account.Dialog dialog, ResultCallback insertDividerCb, CloseReason closeReason, String accountId, String skillId, boolean notify) {
        this.model = model;
        this.dialog = dialog;
        this.insertDividerCb = insertDividerCb;
        this.closeReason = closeReason;
        this.accountId = accountId;
        this.skillId = skillId;
        this.notify = notify;
    }
}
