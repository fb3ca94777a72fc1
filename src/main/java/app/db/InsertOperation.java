/*
 * Insert operation with type code 0 that passes a count on to its listener.
 */
package app.db;

import android.content.ContentValues;

import data.CountListener;

public class InsertOperation extends DbOperation {

	public InsertOperation(ContentValues values) {
		super(values);
	}

	@Override
	public void notifyCount(long count) {
		// A null listener skips the report; a non-null one must also implement CountListener, or
		// the cast throws ClassCastException.
		if (listener != null) {
			((CountListener) listener).onCount(count);
		}
	}

	@Override
	public int getType() {
		return 0;
	}
}
