package app.upload;

import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.evdedex.infra.database.tables.FilesTable;
import com.evdedex.infra.network.http.request.HttpRequest;
import com.evdedex.infra.utils.ImageUtils;
import com.evdedex.messaging.background.FileSharingManager;
import com.evdedex.messaging.background.filesharing.FileSharingType;
import com.evdedex.messaging.model.MessagingChatMessage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

import app.account.FileRecord;
import app.commands.SendDataUriFileCommand;
import app.commands.SendFileCommand;
import app.commands.SendQueuedFileMessageCommand;
import app.crawler.FileUtils;
import app.crawler.MaskedMessage;
import app.imagebundle.ImageLoadParams;
import app.imagebundle.ImageSourceTask;
import app.logging.EvdeDex;
import app.model.UrlResponse;
import app.network2.ResultCallback;
import async.BackgroundRunner;
import content.ByteContent;
import http.HttpClient;
import messaging2.MessagingController;

/**
 * Sends one of the consumer's files. The file is made ready (a photo is turned upright and scaled
 * down, with a thumbnail), then its message and file are stored (SendFileCommand), so it shows in
 * the list with its progress; once its dialog is open the messaging service gives an upload
 * address (UploadUrlCallback), the bytes are put there over HTTPS, and the message is published.
 * The callback hears how it ended.
 */
public class BaseUploadTask {

    /**
     * The command's listener: told when the message and its file are stored, and goes on with the
     * upload.
     */
    public static class UploadListener implements SendFileCommand.FileMessageListener {
        public final BaseUploadTask task;

        public UploadListener(BaseUploadTask task) {
            this.task = task;
        }

        /**
         * A new message and its file are stored: the list shows them, and the command sends.
         */
        public void onFileAdded(long messageRowId, long fileRowId) {
            task.messageRowId = messageRowId;
            task.fileRowId = fileRowId;
            task.controller.messages.notifyRows(false, messageRowId, messageRowId);
            task.command.send();
        }

        /**
         * A stored message is sent again: its row is known, and the command sends.
         */
        public void onMessageQueued(long messageRowId) {
            task.messageRowId = messageRowId;
            task.controller.messages.notifyRows(false, messageRowId, messageRowId);
            task.command.send();
        }
    }

    public final MessagingController controller;
    public final FileSharingType fileSharingType;
    public final String brandId;
    public final String targetId;
    public final MaskedMessage message;
    public final ImageLoadParams params;
    public final FileSharingManager.UploadCallback callback;
    public SendFileCommand command;
    public byte[] fileBytes;
    public String previewBase64 = "";
    public long messageRowId = -1;
    public long fileRowId = -1;

    public BaseUploadTask(MessagingController controller, FileSharingType fileSharingType, String brandId, String targetId, MaskedMessage message,
                          FileSharingManager.UploadCallback callback) {
        this.controller = controller;
        this.fileSharingType = fileSharingType;
        this.brandId = brandId;
        this.targetId = targetId;
        this.message = message;
        this.callback = callback;
        this.params = new ImageLoadParams(controller.getContext(), brandId, fileSharingType.extension.toUpperCase());
    }

    public ImageLoadParams getUploadParams() {
        return params;
    }

    public byte[] getFileBytes() {
        return fileBytes;
    }

    /**
     * Keeps how far the file has got on its row, and tells the list.
     */
    public void setLoadStatus(final FilesTable.LoadStatus status) {
        BackgroundRunner.run(() -> {
            controller.fileDatabase.setLoadStatus(fileRowId, status);
            controller.messages.notifyRows(false, messageRowId, messageRowId);
        });
    }

    /**
     * Sends the file at the path or content URI (fromCamera: a photo the camera just took).
     */
    public void start(final String fileUri, final boolean fromCamera) {
        BackgroundRunner.run(() -> {
            Context context = params.context;
            String thumbnailPath = null;
            String localFilePath;
            String mimeType;
            try {
                if (fileSharingType.getCommonFileType() == FileSharingType.CommonFileType.IMAGE) {
                    LocalImageTask source = new LocalImageTask();
                    source.imageUri = Uri.parse(fileUri);
                    source.prepareImageInfo(fromCamera ? ImageSourceTask.SOURCE_CAMERA : ImageSourceTask.SOURCE_GALLERY, context);
                    params.source = source;
                    params.type = source.extension;
                    ByteArrayImageTask image = new ByteArrayImageTask(params);
                    image.load();
                    fileBytes = image.imageBytes;
                    localFilePath = image.imagePath;
                    thumbnailPath = image.thumbnailPath;
                    previewBase64 = image.previewBase64;
                    mimeType = source.mimeType;
                } else {
                    Uri uri = Uri.parse(fileUri);
                    fileBytes = readBytes(context, uri.getScheme() == null ? Uri.fromFile(new File(fileUri)) : uri);
                    if (uri.getScheme() == null) {
                        localFilePath = fileUri;
                    } else {
                        String folder = fileSharingType == FileSharingType.VOICE ? "/voice/" : "/documents/";
                        File copy = FileUtils.getFilePath(context, folder + brandId + "/", UUID.randomUUID() + "." + fileSharingType.extension);
                        localFilePath = copy == null ? null : ImageUtils.saveBytesToFile(fileBytes, copy);
                    }
                    mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileSharingType.extension);
                }
            } catch (IOException | RuntimeException e) {
                fail(e);
                return;
            }
            if (fileSharingType.getCommonFileType() == FileSharingType.CommonFileType.DOCUMENT) {
                command = new SendDataUriFileCommand(controller, targetId, brandId, params.type, thumbnailPath, localFilePath, mimeType, message,
                        mimeType);
            } else {
                command = new SendFileCommand(controller, targetId, brandId, params.type, thumbnailPath, localFilePath, mimeType, message);
            }
            command.listener = new UploadListener(this);
            command.execute();
        });
    }

    /**
     * Sends again the stored message with the event id and its file (the file row), e.g. after its
     * upload failed.
     */
    public void resend(final String eventId, final long originalMessageTime, final long fileRowId) {
        this.fileRowId = fileRowId;
        BackgroundRunner.run(() -> {
            FileRecord file = controller.fileDatabase.getFile(fileRowId);
            String mimeType;
            try {
                if (file == null || file.localUrl == null) {
                    throw new IOException("The file of message " + eventId + " is not on the device");
                }
                ReUploadImageTask source = new ReUploadImageTask();
                source.imagePath = file.localUrl;
                source.imageUri = Uri.fromFile(new File(file.localUrl));
                source.prepareImageInfo(ImageSourceTask.SOURCE_GALLERY, params.context);
                params.source = source;
                params.type = source.extension;
                mimeType = source.mimeType;
                fileBytes = readBytes(params.context, source.imageUri);
                if (file.preview != null && new File(file.preview).isFile()) {
                    previewBase64 = ImageUtils.bytesToBase64(readBytes(params.context, Uri.fromFile(new File(file.preview))));
                }
            } catch (IOException | RuntimeException e) {
                fail(e);
                return;
            }
            command = new SendQueuedFileMessageCommand(controller, targetId, brandId, params.type, file.preview, file.localUrl, mimeType, message,
                    mimeType, eventId, originalMessageTime);
            command.listener = new UploadListener(this);
            command.execute();
        });
    }

    /**
     * Puts the file at the upload address, then publishes its message.
     */
    public void upload(final UrlResponse response) {
        setLoadStatus(FilesTable.LoadStatus.PROCESSING);
        String swift = controller.accountsController.getConfigValue(brandId, "swift");
        Uri url = new Uri.Builder().scheme("https").encodedAuthority(swift).encodedPath(response.relativePath)
                .appendQueryParameter("temp_url_sig", response.queryParams.signature)
                .appendQueryParameter("temp_url_expires", response.queryParams.expires)
                .build();
        HttpRequest put = new com.evdedex.infra.network.http.request.PutRequest(url.toString());
        put.body = new ByteContent() {
            @Override
            public byte[] getBytes() {
                return fileBytes;
            }

            @Override
            public String getContentType() {
                return "application/octet-stream";
            }
        };
        put.certificatePins = controller.accountsController.getAllowedList(brandId);
        put.callback = new ResultCallback<String, Exception>() {
            @Override
            public void onSuccess(String body) {
                EvdeDex.debug("BaseUploadTask", "File uploaded to " + response.relativePath);
                command.setFileData(response.relativePath, params.type, previewBase64);
                command.send();
                setLoadStatus(FilesTable.LoadStatus.COMPLETED);
                callback.onDoneUpload();
            }

            @Override
            public void onError(Exception e) {
                fail(e);
            }
        };
        HttpClient.execute(put, 0);
    }

    /**
     * The file could not be sent: its row and message say so, and the callback hears why.
     */
    public void fail(Throwable cause) {
        EvdeDex.warning("BaseUploadTask", "Sending the file failed", cause);
        if (fileRowId != -1) {
            setLoadStatus(FilesTable.LoadStatus.FAILED);
        }
        if (command != null && command.messageId != null) {
            controller.messages.updateMessageState(command.messageId, MessagingChatMessage.MessageState.ERROR);
        }
        callback.onFailedUpload(cause);
    }

    private static byte[] readBytes(Context context, Uri uri) throws IOException {
        try (InputStream in = "file".equals(uri.getScheme()) ? new FileInputStream(uri.getPath())
                : context.getContentResolver().openInputStream(uri); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            if (in == null) {
                throw new IOException("Cannot read " + uri);
            }
            byte[] buffer = new byte[16384];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        }
    }
}
