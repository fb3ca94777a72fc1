/*
 * Deletes every row of a dialog store's table whose target_id equals the given id, and returns the
 * number of rows removed as an Integer when run as a store command.
 */
package app.account;

import async.StoreTask;
import database.DbTable;

public class TargetDeleteTask implements StoreTask.Command {
    public final DialogStore dao;
    public String[] targetIdArgs;

    public TargetDeleteTask(DialogStore dao, String targetId) {
        this.dao = dao;
        this.targetIdArgs = new String[]{targetId};
    }

    @Override
    public Object execute() {
        DbTable dbTable = this.dao.table;
        String[] args = this.targetIdArgs;
        return Integer.valueOf(dbTable.helper.getWritableDatabase().delete(dbTable.tableName, "target_id=?", args));
    }
}
