/*
 * Holds one file attachment row, built either for insertion with status NOT_STARTED and no row id,
 * or from a database cursor.
 */
package app.account;

import android.database.Cursor;

import com.evdedex.infra.database.tables.FilesTable;

public class FileRecord{
  public String preview;
  public String fileType;
  public String localUrl;
  public FilesTable.LoadStatus loadStatus;
  public String swiftPath;
  public long fileRowId;
  public long relatedMessageRowId;

  public FileRecord(String preview, String fileType, String localUrl, String swiftPath, long relatedMessageRowId) {
    this.preview = preview;
    this.fileType = fileType;
    this.localUrl = localUrl;
    this.loadStatus = FilesTable.LoadStatus.NOT_STARTED;
    this.relatedMessageRowId = relatedMessageRowId;
    this.swiftPath = swiftPath;
  }

  /**
   * Returns null when the cursor lacks the relatedMessageRowID column, so callers can probe
   * cursors that carry no file data.
   */
  public static FileRecord fromCursorOrNull(Cursor cursor){
    boolean isValid = cursor.getColumnIndex("relatedMessageRowID") != -1;
    return isValid ? new FileRecord(cursor): null;
  }

  public FileRecord(Cursor cursor) {
    // Prefers a file_row_id column when the cursor has one, and otherwise falls back to _id.
    int rowId = cursor.getColumnIndex("file_row_id");
    if (rowId != -1) {
      fileRowId = cursor.getLong(rowId);
    } else {
      fileRowId = cursor.getLong(cursor.getColumnIndex("_id"));
    }
    relatedMessageRowId = cursor.getInt(cursor.getColumnIndex("relatedMessageRowID"));
    preview = cursor.getString(cursor.getColumnIndex("preview"));
    fileType = cursor.getString(cursor.getColumnIndex("fileType"));
    localUrl = cursor.getString(cursor.getColumnIndex("localUrl"));
    // The stored ordinal indexes LoadStatus.values(), so reordering the enum changes what stored
    // rows mean, and an out-of-range value throws.
    loadStatus = FilesTable.LoadStatus.values()[cursor.getInt(cursor.getColumnIndex("loadStatus"))];
    swiftPath = cursor.getString(cursor.getColumnIndex("swiftPath"));
  }
}
