package app.upload;

/**
 * A file being sent: the row of the message that shows it.
 */
public class UploadRecord {
    public final long messageRowId;

    public UploadRecord(long messageRowId) {
        this.messageRowId = messageRowId;
    }
}
