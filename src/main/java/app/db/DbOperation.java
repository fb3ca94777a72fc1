/*
 * Base for database operations, holding content values, a listener and a type code that each
 * subclass supplies.
 */
package app.db;

import android.content.ContentValues;

public abstract class DbOperation {
	public ContentValues values;
	public Listener listener;

	public DbOperation(ContentValues values) {
		this.values = values;
	}

	/**
	 * Does nothing here; InsertOperation and UpdateOperation override it to report the count.
	 */
	public void notifyCount(long count) {

	}

	public abstract int getType();

	public interface Listener {

	}
}
