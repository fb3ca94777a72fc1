package database;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * One table of the SDK's message store.
 */
public class DbTable {
    public final String tableName;
    public final DbHelper helper = new DbHelper();

    public DbTable(String tableName) {
        this.tableName = tableName;
    }

    public Cursor query(String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        return helper.getReadableDatabase().query(tableName, columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    public long insert(ContentValues values) {
        return helper.getWritableDatabase().insert(tableName, null, values);
    }

    /**
     * Updates the rows the where clause finds with values; when there are none, inserts newValues.
     * Returns the row id of the inserted or first updated row.
     */
    public long insertOrUpdate(Database db, ContentValues newValues, ContentValues values, String whereClause, String[] whereArgs) {
        int updated = db.update(tableName, values, whereClause, whereArgs);
        if (updated == 0) {
            return db.insert(tableName, null, newValues);
        }
        Cursor cursor = db.query(tableName, new String[]{"_id"}, whereClause, whereArgs, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : -1;
        } finally {
            cursor.close();
        }
    }
}
