/*
 * Store command that sets the dialog's CSAT status and writes the whole dialog over its row,
 * matched by dialog_id. It then sends a dialog update, adds a CSAT update when showedAuto is set,
 * and answers the same dialog object.
 */
package app.account;

import com.evdedex.api.response.types.CSAT;

import async.StoreTask;

/**
 * Stores a closed dialog with the CSAT status it closes with and tells the screens; answers the
 * dialog.
 */
public final class RequiredFieldsChecker implements StoreTask.Command {
    public final DialogStore store;
    public final Dialog dialog;
    public final CSAT.CSAT_SHOW_STATUS csatShowStatus;
    public final boolean showedAuto;

    public RequiredFieldsChecker(DialogStore store, Dialog dialog, CSAT.CSAT_SHOW_STATUS csatShowStatus, boolean showedAuto) {
        this.store = store;
        this.dialog = dialog;
        this.csatShowStatus = csatShowStatus;
        this.showedAuto = showedAuto;
    }

    @Override
    public Object execute() {
        // This is set before the row is built, so the written values carry the new status.
        dialog.setCsatShowStatus(csatShowStatus);
        store.table.helper.getWritableDatabase().update(store.table.tableName, DialogStore.toContentValues(dialog), "dialog_id = ?", new String[]{dialog.dialogId});
        DialogStore.sendDialogUpdate(dialog);
        // showedAuto decides only whether the extra CSAT update is sent. The row is written either
        // way.
        if (showedAuto) {
            DialogStore.sendCsatUpdate(dialog);
        }
        return dialog;
    }
}
