package app.commands;

import android.content.ContentValues;
import android.text.TextUtils;

import com.evdedex.api.request.message.FilePublishMessage;
import com.evdedex.api.response.types.DialogState;
import com.evdedex.infra.utils.EncryptionVersion;
import com.evdedex.messaging.background.filesharing.FileSharingType;
import com.evdedex.messaging.model.MessagingChatMessage;

import app.account.Dialog;
import app.crawler.IdGenerator;
import app.crawler.MaskedMessage;
import app.requests.SendFileRequest;
import app.requests.SendTextRequest;
import app.upload.BaseUploadTask;
import async.StoreTask;
import messaging2.MessagingController;

/**
 * Sends one of the consumer's files (a photo, a voice message) with its caption. The message and
 * its file are stored at once, so the file shows in the list while it goes out; once a dialog is
 * open the message moves into it, the file is uploaded (by the upload task listening here), and
 * the message is published with the file's path in the file store and its preview.
 */
public class SendFileCommand extends BaseTextCommand {

    /**
     * Told how the stored message and its file get on (the upload task, BaseUploadTask.UploadListener).
     */
    public interface FileMessageListener {
    }

    public String fileType;
    public final String thumbnailPath;
    public final String localFilePath;
    /**
     * The type of the preview's picture, for its data URI.
     */
    public final String previewMimeType;
    public FileMessageListener listener;
    public long messageRowId = -1;
    /**
     * Where the file is in the file store: null until it is uploaded.
     */
    public String relativePath;
    /**
     * The preview that goes with the message, as a data URI.
     */
    public String dataUri;

    public SendFileCommand(MessagingController controller, String targetId, String brandId, String fileType, String thumbnailPath,
                           String localFilePath, String previewMimeType, MaskedMessage message) {
        super(controller, targetId, brandId, message);
        this.fileType = fileType;
        this.thumbnailPath = thumbnailPath;
        this.localFilePath = localFilePath;
        this.previewMimeType = previewMimeType;
    }

    /**
     * The type the message is stored as: a photo (masked when its caption was), or a voice message.
     */
    public MessagingChatMessage.MessageType getMessageType(MaskedMessage maskedMessage) {
        if (FileSharingType.fromExtension(fileType) == FileSharingType.VOICE) {
            return MessagingChatMessage.MessageType.CONSUMER_VOICE;
        }
        return maskedMessage.isMasked ? MessagingChatMessage.MessageType.CONSUMER_IMAGE_MASKED : MessagingChatMessage.MessageType.CONSUMER_IMAGE;
    }

    /**
     * The uploaded file: its path in the file store, its type and its preview (base64).
     */
    public void setFileData(String relativePath, String fileType, String preview) {
        this.relativePath = relativePath;
        this.fileType = fileType;
        this.dataUri = "data:" + previewMimeType + ";base64," + preview;
    }

    @Override
    public void execute() {
        if (TextUtils.isEmpty(messageId)) {
            messageId = IdGenerator.generate();
        }
        onReady(messageId, message);
    }

    /**
     * Stores the message (waiting, in the open dialog or the placeholder one); its file is stored
     * beside it when the row is known (FileUploadCallback).
     */
    @Override
    public void onReady(String eventId, MaskedMessage maskedMessage) {
        Dialog dialog = controller.dialogs.getActiveDialog();
        String dialogId = dialog == null ? "TEMP_DIALOG" : dialog.dialogId;
        MessagingChatMessage stored = new MessagingChatMessage(controller.getBrandToken(brandId), maskedMessage.dbMessage,
                System.currentTimeMillis(), dialogId, eventId, getMessageType(maskedMessage), MessagingChatMessage.MessageState.PENDING,
                EncryptionVersion.NONE);
        StoreTask<Long> task = controller.messages.addMessage(stored, true);
        task.callback = new FileUploadCallback(this, 0);
        task.execute();
    }

    /**
     * The queued commands' onReady: the stored message becomes QUEUED, and its message task tells
     * this command its row, from which the upload task goes on.
     */
    protected void queueStoredMessage() {
        controller.messages.updateMessageState(messageId, MessagingChatMessage.MessageState.QUEUED);
        StoreTask messageTask = controller.messages.createMessageTask(messageId);
        messageTask.callback = result -> {
            messageRowId = (Long) result;
            if (listener != null) {
                ((BaseUploadTask.UploadListener) listener).onMessageQueued(messageRowId);
            }
        };
        messageTask.execute();
    }

    /**
     * Before the upload, in an open dialog, the message moves into the dialog with the time it goes
     * out, and the upload starts (FileUploadCallback); without an open dialog it waits for one.
     * After the upload, the message is published.
     */
    @Override
    public void send() {
        Dialog dialog = controller.dialogs.getActiveDialog();
        boolean open = dialog != null && dialog.state == DialogState.OPEN && !"TEMP_DIALOG".equals(dialog.dialogId);
        if (relativePath != null || !open) {
            super.send();
            return;
        }
        final String dialogId = dialog.dialogId;
        StoreTask<Integer> task = new StoreTask<>(() -> {
            ContentValues values = new ContentValues();
            values.put("dialogId", dialogId);
            values.put("timeStamp", System.currentTimeMillis());
            return controller.messages.dbTable.helper.getWritableDatabase().update(controller.messages.dbTable.tableName, values,
                    "eventId = ?", new String[]{messageId});
        });
        task.callback = new FileUploadCallback(this, 1);
        task.execute();
    }

    @Override
    public SendTextRequest buildRequest(MessagingController controller, String socketUrl, String brandId, String conversationId,
                                        String dialogId, String eventId) {
        SendFileRequest request = new SendFileRequest(controller, socketUrl, brandId, conversationId, dialogId, eventId);
        request.message = new FilePublishMessage(message.serverMessage, relativePath, fileType, dataUri);
        return request;
    }
}
