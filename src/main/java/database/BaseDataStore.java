package database;

/**
 * A store of the SDK's data kept in one table of the message store.
 */
public abstract class BaseDataStore {
    public final DbTable table;

    public BaseDataStore(String tableName) {
        this.table = new DbTable(tableName);
    }
}
