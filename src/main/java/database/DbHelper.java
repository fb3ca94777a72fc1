package database;

/**
 * Opens the SDK's message store.
 */
public class DbHelper {
    public Database getWritableDatabase() {
        return Database.getInstance();
    }

    public Database getReadableDatabase() {
        return Database.getInstance();
    }
}
