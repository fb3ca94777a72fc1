package data;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Base64;

import com.evdedex.api.request.message.BasePublishMessage;
import com.evdedex.api.request.message.FilePublishMessage;
import com.evdedex.infra.Infra;
import com.evdedex.infra.database.tables.FilesTable;
import com.evdedex.infra.utils.ImageUtils;
import com.evdedex.messaging.model.QueryMessagesResultHandler;

import app.db.DbOperation;
import database.DbTable;

/**
 * Told the row of a stored file message: keeps the file's details in the "files" table beside it,
 * to be fetched when shown. Its preview (a data URI) is kept as a picture in the brand's preview
 * folder, which the rows show until the file itself is fetched. A message that already has its
 * file (the consumer's own, stored when it was sent) only gets the file's path in the file store.
 */
public class CountListener implements DbOperation.Listener {
    public final QueryMessagesResultHandler handler;
    public final BasePublishMessage message;
    public final String agentId;

    public CountListener(QueryMessagesResultHandler handler, BasePublishMessage message, String agentId) {
        this.handler = handler;
        this.message = message;
        this.agentId = agentId;
    }

    public void onCount(long rowId) {
        if (rowId == -1 || !(message instanceof FilePublishMessage)) {
            return;
        }
        FilePublishMessage file = (FilePublishMessage) message;
        DbTable files = new DbTable("files");
        String[] related = {String.valueOf(rowId)};
        Cursor stored = files.query(new String[]{"_id"}, "relatedMessageRowID = ?", related, null, null, null);
        boolean known;
        try {
            known = stored.moveToFirst();
        } finally {
            stored.close();
        }
        if (known) {
            ContentValues values = new ContentValues();
            values.put("swiftPath", file.relativePath);
            files.helper.getWritableDatabase().update(files.tableName, values, "relatedMessageRowID = ?", related);
            return;
        }
        ContentValues values = new ContentValues();
        values.put("preview", keepPreview(file.preview));
        values.put("fileType", file.fileType);
        values.put("swiftPath", file.relativePath);
        values.put("relatedMessageRowID", rowId);
        values.put("loadStatus", FilesTable.LoadStatus.NOT_STARTED.ordinal());
        files.insert(values);
    }

    /**
     * The path of the preview's picture, or the preview as it came when it is not a base64 data URI.
     */
    private String keepPreview(String preview) {
        int data = preview == null ? -1 : preview.indexOf(";base64,");
        if (data < 0 || !preview.startsWith("data:image/")) {
            return preview;
        }
        byte[] bytes;
        try {
            bytes = Base64.decode(preview.substring(data + 8), Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return preview;
        }
        String extension = preview.substring("data:image/".length(), data);
        String path = ImageUtils.saveImageToFolder(Infra.instance.getContext(), bytes, handler.brandId, ImageUtils.ImageFolderType.PREVIEW,
                "png".equals(extension) ? "png" : "jpg");
        return path != null ? path : preview;
    }
}
