/*
 * Store-task result listener for SendFileCommand whose behaviour is chosen by the variant number.
 * Variant 0 receives the row ID of the chat message. It saves a file record linked to that row,
 * writes the file row ID back onto the message row and notifies the listener through onFileAdded.
 * Any other variant runs after the file message update finishes. If a listener is set, it marks
 * the listener's upload task REQUESTING_URL and posts a GetUrlForUploadRequest with the file's
 * name, byte length and type.
 */
package app.commands;

import com.evdedex.infra.database.tables.FilesTable;

import app.account.FileDbTask;
import app.account.FileRecord;
import app.account.FileStore;
import async.StoreTask;
import app.events.EventBus;
import app.logging.EvdeDex;
import app.requests.GetUrlForUploadRequest;
import app.upload.BaseUploadTask;
import app.upload.UploadUrlCallback;
import messaging2.AppHolder;

public final class FileUploadCallback implements StoreTask.EventListener {
    public final int variant;
    public final SendFileCommand command;

    public FileUploadCallback(SendFileCommand sendFileCommand, int i) {
        this.variant = i;
        this.command = sendFileCommand;
    }

    @Override
    public final void onResult(Object obj) {
        // variant 0 handles the inserted message row; any other variant handles the finished file message update
        switch (this.variant) {
            case 0: {
                SendFileCommand sendFileCommand = this.command;
                Long rowId = (Long) obj;
                // A row ID of -1 means the message row was updated rather than inserted, so no
                // file record is added and the listener is not told.
                if (rowId.longValue() == -1L) {
                    EvdeDex.info("SendFileCommand",
                            "onResult: message was updated on DB (and not inserted). No need to add the file to DB",
                            null);
                } else {
                    EvdeDex.logDebugFallback("SendFileCommand",
                            "addMessageToDBAndSend,  MessagingChatMessage was added. row id: " + rowId
                            + ". Adding fileMessage to db.");
                    FileRecord fileRecord = new FileRecord(sendFileCommand.thumbnailPath, sendFileCommand.fileType, sendFileCommand.localFilePath, null, rowId.longValue());
                    FileStore fileDatabase = AppHolder.getInstance().controller.fileDatabase;
                    // This runs synchronously, so the file row ID is known before the message row
                    // is linked to it below.
                    long fileRowId = (Long) new StoreTask<>(new FileDbTask(fileDatabase, fileRecord, rowId.longValue())).executeSync();
                    // messageRowId is stored before the listener is called, because the listener
                    // call reads it back from the command.
                    sendFileCommand.messageRowId = rowId;
                    EvdeDex.logDebugFallback("SendFileCommand",
                            "addMessageToDBAndSend, fileMessage was added to db. Thumbnail path: " + sendFileCommand.thumbnailPath
                            + ", local file path: " + sendFileCommand.localFilePath);
                    sendFileCommand.controller.messages.setFileRowId(rowId, fileRowId).executeSync();
                    SendFileCommand.FileMessageListener listener = sendFileCommand.listener;
                    if (listener != null) {
                        long messageRowId = sendFileCommand.messageRowId;
                        ((BaseUploadTask.UploadListener) listener).onFileAdded(messageRowId, fileRowId);
                    }
                }
                return;
            }
            default: {
                SendFileCommand sendFileCommand = this.command;
                EvdeDex.verbose("SendFileCommand", "Finished updating file message ( dialog ID and new time ) ");
                SendFileCommand.FileMessageListener listener = sendFileCommand.listener;
                if (listener != null) {
                    // The listener must be a BaseUploadTask.UploadListener; any other
                    // FileMessageListener would throw ClassCastException at this cast.
                    BaseUploadTask uploadTask = ((BaseUploadTask.UploadListener) listener).task;
                    uploadTask.setLoadStatus(FilesTable.LoadStatus.REQUESTING_URL);
                    String tag = "BaseUploadTask" + Thread.currentThread();
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(tag, "tag");
                    EvdeDex.info(tag, "generateUrlRunnable", null);
                    // The URL request carries the file's byte count from getFileBytes().length,
                    // and an UploadUrlCallback wrapping the same task.
                    EventBus.getInstance()
                            .post(new GetUrlForUploadRequest(AppHolder.getInstance().controller, uploadTask.getUploadParams().name, uploadTask.getFileBytes().length, uploadTask.getUploadParams().type, new UploadUrlCallback(uploadTask)));
                }
                return;
            }
        }
    }
}
