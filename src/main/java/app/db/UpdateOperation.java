/*
 * Update operation with type code 2 that keeps the where-clause data from WhereOperation, adds the
 * values to write, and reports a count.
 */
package app.db;

import android.content.ContentValues;

import data.CountListener;

public class UpdateOperation extends WhereOperation {
	/**
	 * Values to write; the inherited values field holds whatever was passed as whereValues.
	 */
	public ContentValues newValues;

	public UpdateOperation(ContentValues newValues, ContentValues whereValues, String whereClause, String[] whereArgs) {
		super(whereValues, whereClause, whereArgs);
		this.newValues = newValues;
	}

	@Override
	public void notifyCount(long count) {
		// Like the insert case, the listener must implement CountListener for this cast to
		// succeed.
		if (listener != null) {
			((CountListener) listener).onCount(count);
		}
	}

	@Override
	public int getType() {
		return 2;
	}

}
