/*
 * Operation that carries a where clause and its arguments next to the base values, with type code
 * 1.
 */
package app.db;

import android.content.ContentValues;

public class WhereOperation extends DbOperation {
	public String whereClause;
	public String[] whereArgs;

	public WhereOperation(ContentValues values, String whereClause, String[] whereArgs) {
		super(values);
		this.whereClause = whereClause;
		this.whereArgs = whereArgs;
	}

	@Override
	public int getType() {
		return 1;
	}
}
