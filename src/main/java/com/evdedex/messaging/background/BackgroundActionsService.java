/*
 * Runs one file transfer for each start request and stops for that request's start id once the
 * transfer ends. onStartCommand reads the file type, brand and target from the intent, picks
 * upload, download or resend by "extra_action_type", and hands the work to
 * controller.backgroundManager with a callback. Each callback stops the service for its own start
 * id, whether the transfer is done or failed. With no intent, no controller or an unknown action,
 * it stops at once.
 */
package com.evdedex.messaging.background;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.evdedex.messaging.background.filesharing.FileSharingType;

import app.logging.EvdeDex;
import messaging2.AppHolder;
import messaging2.MessagingController;

/**
 * Runs the SDK's file transfers as a service, when the app asks for that: action 1 uploads, 2
 * downloads and 3 sends a file again, through the controller's file sharing.
 */
public class BackgroundActionsService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        MessagingController controller = AppHolder.getInstance().controller;
        // A null intent or a missing controller leaves nothing to run, so this start id is stopped
        // straight away.
        if (intent == null || controller == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        // The extra holds an enum ordinal, used as an index into values(); when the extra is
        // absent the type is UNKNOWN.
        FileSharingType fileType = FileSharingType.values()[intent.getIntExtra("extra_file_type", FileSharingType.UNKNOWN.ordinal())];
        String brandId = intent.getStringExtra("service_extra_brand_id");
        String targetId = intent.getStringExtra("service_extra_target_id");
        // Shared by actions 1 and 3. stopSelf(startId) stops the service only if no later start
        // has come in, so transfers that overlap keep it alive.
        FileSharingManager.UploadCallback uploadDone = new FileSharingManager.UploadCallback() {
            @Override
            public void onDoneUpload() {
                stopSelf(startId);
            }

            @Override
            public void onFailedUpload(Throwable cause) {
                EvdeDex.debug("BackgroundActionsService", "upload failed", cause);
                stopSelf(startId);
            }
        };
        // A missing action reads as 0, which falls to default.
        switch (intent.getIntExtra("extra_action_type", 0)) {
            case 1:
                controller.backgroundManager.uploadFile(fileType, brandId, targetId, intent.getStringExtra("service_extra_file_uri"),
                        intent.getStringExtra("service_extra_file_caption"), intent.getBooleanExtra("service_extra_image_from_camera", false), uploadDone);
                break;
            case 2:
                // Row ids read as -1 when absent.
                controller.backgroundManager.downloadFile(fileType, brandId, targetId, intent.getStringExtra("service_extra_file_uri"),
                        intent.getLongExtra("service_extra_message_row_id", -1), intent.getLongExtra("service_extra_file_row_id", -1),
                        intent.getStringExtra("extra_conversation_id"), new FileSharingManager.DownloadCallback() {
                            @Override
                            public void onFailedDownload(Throwable cause) {
                                EvdeDex.debug("BackgroundActionsService", "download failed", cause);
                                stopSelf(startId);
                            }

                            @Override
                            public void onDoneDownload() {
                                stopSelf(startId);
                            }
                        });
                break;
            case 3:
                controller.backgroundManager.resendFile(fileType, brandId, targetId, intent.getStringExtra("service_extra_message"),
                        intent.getStringExtra("service_extra_event_id"), intent.getLongExtra("extra_original_message_time", 0),
                        intent.getLongExtra("service_extra_file_row_id", -1), uploadDone);
                break;
            default:
                stopSelf(startId);
        }
        // Not sticky, so a killed service is not recreated to retry transfers.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Null means the service can only be started, not bound.
        return null;
    }
}
