package com.evdedex.messaging.background;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.logging.EvdeDex;
import app.upload.UploadRecord;
import com.evdedex.messaging.background.filesharing.FileSharingType;
import messaging2.MessagingController;

/**
 * The SDK's file sharing: sends the consumer's photos, documents and voice messages and fetches
 * the agent's files (l downloads, u uploads, n sends again). q holds the uploads under way.
 * Moving files is not part of this build yet: each request is turned down through its callback.
 */
public class a_2 {

    /**
     * Told how a download ended: a(cause) when it failed, b() when it is done.
     */
    public interface b_2 {
        void a(Throwable cause);

        void b();
    }

    /**
     * Told how an upload ended: a() when it is done, b(cause) when it failed.
     */
    public interface c_2 {
        void a();

        void b(Throwable cause);
    }

    public final MessagingController controller;
    public final Context context;
    public final List<UploadRecord> q = new ArrayList<>();

    public a_2(MessagingController controller, Context context) {
        this.controller = controller;
        this.context = context;
    }

    public void l(FileSharingType fileType, String brandId, String targetId, String fileUri, long messageRowId, long fileRowId,
                  String conversationId, b_2 callback) {
        EvdeDex.info("FileSharingManager", "Download of a " + fileType + " file turned down", null);
        callback.a(new UnsupportedOperationException("File sharing is not available"));
    }

    public void u(FileSharingType fileType, String brandId, String targetId, String filePath, String caption, boolean imageFromCamera,
                  c_2 callback) {
        EvdeDex.info("FileSharingManager", "Upload of a " + fileType + " file turned down", null);
        callback.b(new UnsupportedOperationException("File sharing is not available"));
    }

    public void n(FileSharingType fileType, String brandId, String targetId, String message, String eventId, long originalMessageTime,
                  long fileRowId, c_2 callback) {
        EvdeDex.info("FileSharingManager", "Resending a " + fileType + " file turned down", null);
        callback.b(new UnsupportedOperationException("File sharing is not available"));
    }
}
