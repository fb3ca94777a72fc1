/*
 * Runs one of two database jobs on a DialogStore, picked by the kind given at construction. Kind 0
 * loads a dialog from the store's table and registers it, and any other kind rewrites dialog
 * states in place. In both jobs the dialogId field serves as the match value for the query.
 */
package app.account;

import android.content.ContentValues;

import app.logging.EvdeDex;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Runs one of two DB operations on {@link DialogStore}, selected by kind.
 */
public final class DialogTask implements Runnable {

	public final int kind;
	public final DialogStore repository;
	public final String dialogId;
	
	public DialogTask(DialogStore repository, String dialogId, final int kind) {
		this.kind = kind;
		this.repository = repository;
        this.dialogId = dialogId;
	}

	@Override
	public final void run() {
		switch(this.kind) {
		case 0:
	    	// The dialogId field is matched against target_id here, and the selection text itself
	    	// carries the newest-by-_id ordering and a limit of 1, asking for one dialog whose
	    	// state ordinal is 2 or 3.
	    	String ___dialogId = this.dialogId;
	        final String conversationId = ___dialogId;

            DialogStore dispatch = this.repository;
            List<Dialog> dialogs = DialogStore.readDialogs(dispatch.table.query(null,
                    "target_id=? and state in (?, ?) order by _id desc limit 1",
                        new String[]{conversationId, String.valueOf(2), String.valueOf(3)},
                    null, null, null));

            for(Dialog dialog : dialogs) {
                EvdeDex.logDebugFallback("AmsDialogs", "Setting current dialog for "+conversationId+". dialog id = "+dialog.dialogId);

                Map<String, Dialog> map = dispatch.dialogsById;
                Dialog current = map.get(conversationId);

                // Each dialog read is added to the store first and then broadcast with
                // sendDialogUpdate.
                dispatch.addDialog(dialog);
                
                DialogStore.sendDialogUpdate(dialog);
            }
	    	break;
		default:
			String ___dialogId2 = this.dialogId;
	        String conversationId2 = ___dialogId2;
	        
	        ContentValues contentValues = new ContentValues();
	        // Rows with state ordinal 3 and a brand_id equal to the dialogId field get state
	        // ordinal 0; update returns how many rows changed, and that count is logged.
	        contentValues.put("state", 0);

            DialogStore dispatch2 = this.repository;

	        int updated = dispatch2.table.helper.getWritableDatabase().update(
	        		dispatch2.table.tableName, contentValues, "state =? AND brand_id = ?", 
	        		new String[]{String.valueOf(3), 
	        				conversationId2});
	        EvdeDex.logDebugFallback("AmsDialogs", String.format(Locale.ENGLISH, "Updated %d pending dialog as Closed on DB", updated));
	        break;
		}
	}
	
}
