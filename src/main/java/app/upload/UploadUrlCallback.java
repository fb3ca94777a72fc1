package app.upload;

import app.model.UrlCallback;
import app.model.UrlResponse;

/**
 * Told the upload address the messaging service gave for the task's file: the task puts the file
 * there; without one the sending fails.
 */
public class UploadUrlCallback implements UrlCallback {
    public final BaseUploadTask task;

    public UploadUrlCallback(BaseUploadTask task) {
        this.task = task;
    }

    @Override
    public void onSuccess(UrlResponse response) {
        task.upload(response);
    }

    @Override
    public void onError(String error) {
        task.fail(new Exception(error));
    }
}
