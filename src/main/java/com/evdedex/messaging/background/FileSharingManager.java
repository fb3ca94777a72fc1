package com.evdedex.messaging.background;

import android.content.Context;

import android.webkit.MimeTypeMap;

import com.evdedex.infra.database.tables.FilesTable;
import com.evdedex.infra.utils.ImageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import app.account.FileDbTask;
import app.account.FileStore;
import app.crawler.FileUtils;
import app.events.EventBus;
import app.logging.EvdeDex;
import app.model.UrlCallback;
import app.model.UrlResponse;
import app.network2.ResultCallback;
import app.request.DownloadFileRequest;
import app.requests.GetUrlForDownloadRequest;
import app.upload.BaseUploadTask;
import app.upload.UploadRecord;
import async.StoreTask;
import async.BackgroundRunner;
import com.evdedex.messaging.background.filesharing.FileSharingType;
import messaging2.MessagingController;

/**
 * The SDK's file sharing: sends the consumer's photos, documents and voice messages and fetches
 * the agent's files (downloadFile, uploadFile, resendFile). uploadsInProgress is for the uploads
 * under way, by their message rows; the uploads here do not record themselves in it.
 * An upload is a BaseUploadTask; a download asks the messaging service for the file's address
 * (GetUrlForDownloadRequest), fetches it (DownloadFileRequest), keeps it on the device and puts its
 * path on the file's row.
 */
public class FileSharingManager {

    /**
     * Told how a download ended: onFailedDownload(cause) when it failed, onDoneDownload() when it
     * is done.
     */
    public interface DownloadCallback {
        void onFailedDownload(Throwable cause);

        void onDoneDownload();
    }

    /**
     * Told how an upload ended: onDoneUpload() when it is done, onFailedUpload(cause) when it
     * failed.
     */
    public interface UploadCallback {
        void onDoneUpload();

        void onFailedUpload(Throwable cause);
    }

    public final MessagingController controller;
    public final Context context;
    public final List<UploadRecord> uploadsInProgress = new ArrayList<>();

    public FileSharingManager(MessagingController controller, Context context) {
        this.controller = controller;
        this.context = context;
    }

    public void downloadFile(final FileSharingType fileType, final String brandId, String targetId, String fileUri, final long messageRowId,
                  final long fileRowId, String conversationId, final DownloadCallback callback) {
        EvdeDex.debug("FileSharingManager", "Downloading a " + fileType + " file: " + fileUri);
        final FileStore files = controller.fileDatabase;
        setLoadStatus(fileRowId, messageRowId, FilesTable.LoadStatus.REQUESTING_URL);
        EventBus.getInstance().post(new GetUrlForDownloadRequest(controller, brandId, fileUri, new UrlCallback() {
            @Override
            public void onSuccess(final UrlResponse response) {
                setLoadStatus(fileRowId, messageRowId, FilesTable.LoadStatus.PROCESSING);
                new DownloadFileRequest(controller.accountsController.getConfigValue(brandId, "swift"), response.relativePath, response.queryParams,
                        controller.accountsController.getAllowedList(brandId), new ResultCallback<byte[], Exception>() {
                    @Override
                    public void onSuccess(byte[] bytes) {
                        String path = save(fileType, brandId, response.relativePath, bytes);
                        if (path == null) {
                            onError(new java.io.IOException("The downloaded file could not be kept"));
                            return;
                        }
                        StoreTask<Object> task = new StoreTask<>(new FileDbTask(files, path, fileRowId));
                        task.callback = result -> {
                            setLoadStatus(fileRowId, messageRowId, FilesTable.LoadStatus.COMPLETED);
                            callback.onDoneDownload();
                        };
                        task.execute();
                    }

                    @Override
                    public void onError(Exception e) {
                        setLoadStatus(fileRowId, messageRowId, FilesTable.LoadStatus.FAILED);
                        callback.onFailedDownload(e);
                    }
                }).execute();
            }

            @Override
            public void onError(String error) {
                setLoadStatus(fileRowId, messageRowId, FilesTable.LoadStatus.FAILED);
                callback.onFailedDownload(new Exception(error));
            }
        }));
    }

    public void uploadFile(FileSharingType fileType, String brandId, String targetId, String filePath, String caption, boolean imageFromCamera,
                  UploadCallback callback) {
        if (fileType == FileSharingType.UNKNOWN) {
            callback.onFailedUpload(new IllegalArgumentException("Not a file that can be sent: " + filePath));
            return;
        }
        EvdeDex.debug("FileSharingManager", "Uploading a " + fileType + " file: " + filePath);
        new BaseUploadTask(controller, fileType, brandId, targetId, controller.buildMessage(brandId, caption), callback)
                .start(filePath, imageFromCamera);
    }

    public void resendFile(FileSharingType fileType, String brandId, String targetId, String message, String eventId, long originalMessageTime,
                  long fileRowId, UploadCallback callback) {
        EvdeDex.debug("FileSharingManager", "Sending again the " + fileType + " file of message " + eventId);
        new BaseUploadTask(controller, fileType, brandId, targetId, controller.buildMessage(brandId, message), callback)
                .resend(eventId, originalMessageTime, fileRowId);
    }

    /**
     * Keeps the file's progress on its row and tells the list.
     */
    private void setLoadStatus(final long fileRowId, final long messageRowId, final FilesTable.LoadStatus status) {
        BackgroundRunner.run(() -> {
            controller.fileDatabase.setLoadStatus(fileRowId, status);
            controller.messages.notifyRows(false, messageRowId, messageRowId);
        });
    }

    /**
     * Keeps a downloaded file on the device: photos in the brand's image folder, voice messages and
     * documents in theirs. Returns its path, or null.
     */
    private String save(FileSharingType fileType, String brandId, String relativePath, byte[] bytes) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(relativePath);
        if (fileType.getCommonFileType() == FileSharingType.CommonFileType.IMAGE) {
            return ImageUtils.saveImageToFolder(context, bytes, brandId, ImageUtils.ImageFolderType.FULL, extension);
        }
        String folder = fileType == FileSharingType.VOICE ? "/voice/" : "/documents/";
        File file = FileUtils.getFilePath(context, folder + brandId + "/", UUID.randomUUID() + "." + extension);
        return file == null ? null : ImageUtils.saveBytesToFile(bytes, file);
    }
}
