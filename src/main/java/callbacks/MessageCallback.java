package callbacks;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import androidx.recyclerview.widget.RecyclerView;

import com.evdedex.infra.messaging_ui.view.adapter.copybehavior.ContextualItemAction;
import com.evdedex.infra.ui.view.adapter.viewholder.BaseViewHolder;
import com.jalvador.android.youraccount.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import app.account.FileRecord;
import app.network2.ReceiverRegistry;

/**
 * The conversation list's copy behaviour: a long press on a message picks it, further taps pick
 * or drop messages while some are picked, and an action mode offers copy (text) or share and
 * save (a file) for them. Picked messages are kept by the key the list passes (the message time),
 * which the screen saves with its state.
 */
public abstract class MessageCallback implements ActionMode.Callback {

    public final ContextualItemAction callback;
    public final ArrayList<Integer> selectedPositions;
    public boolean fileSelected;
    /** The text, or for a file its local path, of each picked message. */
    public final HashMap<Integer, String> selectedContent = new HashMap<>();
    /** The keys of the picked messages that are files. */
    private final HashSet<Integer> selectedFiles = new HashSet<>();
    public final HashSet<BaseViewHolder> boundHolders = new HashSet<>();
    public ActionMode actionMode;
    /** The screen's listener while it is started (ConversationFragment sets it in onStart); null otherwise. */
    public ReceiverRegistry.ReceiverListener listener;

    public MessageCallback(ContextualItemAction callback, ArrayList<Integer> selectedPositions, boolean fileSelected) {
        this.callback = callback;
        this.selectedPositions = selectedPositions != null ? selectedPositions : new ArrayList<>();
        this.fileSelected = fileSelected;
    }

    /** The kind of action mode this behaviour shows (on the toolbar or floating). */
    public abstract int actionModeType();

    /** Whether messages are being picked. */
    public boolean isSelectionActive() {
        return !selectedPositions.isEmpty();
    }

    /**
     * A tap on a message while messages are picked, or a long press (the row's o set): picks or
     * drops it. Returns whether it is picked now.
     */
    public boolean toggleSelection(int messageTime, BaseViewHolder holder, FileRecord file) {
        boolean longPress = holder.o;
        holder.o = false;
        if (!isSelectionActive() && !longPress) {
            return false;
        }
        Integer key = messageTime;
        if (selectedPositions.remove(key)) {
            selectedContent.remove(key);
            selectedFiles.remove(key);
        } else {
            selectedPositions.add(key);
            selectedContent.put(key, file != null ? file.localUrl : holder.getMessageText());
            if (file != null) {
                selectedFiles.add(key);
            }
        }
        boolean selected = selectedPositions.contains(key);
        fileSelected = !selectedFiles.isEmpty();
        if (selectedPositions.isEmpty()) {
            if (actionMode != null) {
                actionMode.finish();
            }
        } else if (actionMode == null) {
            actionMode = holder.itemView.startActionMode(this, actionModeType());
        } else {
            actionMode.invalidate();
        }
        return selected;
    }

    /** A row was bound to the message of the given time; file is its attachment, or null. */
    public void onItemBound(int messageTime, RecyclerView.ViewHolder holder, FileRecord file) {
        BaseViewHolder row = (BaseViewHolder) holder;
        boundHolders.add(row);
        row.showSelected(selectedPositions.contains(messageTime));
    }

    /** A row is about to be recycled. */
    public void onItemRecycled(RecyclerView.ViewHolder holder) {
        boundHolders.remove(holder);
        ((BaseViewHolder) holder).showSelected(false);
    }

    /** The positions of the selected rows. */
    public ArrayList<Integer> getSelectedPositions() {
        return selectedPositions;
    }

    /** Whether the selection is of a file row. */
    public boolean isFileSelected() {
        return fileSelected;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.lpmessaging_ui_item_copy_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        menu.findItem(R.id.context_menu_copy).setVisible(!fileSelected);
        menu.findItem(R.id.context_menu_share).setVisible(fileSelected);
        menu.findItem(R.id.context_menu_save).setVisible(fileSelected);
        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.context_menu_copy) {
            StringBuilder text = new StringBuilder();
            for (Integer key : selectedPositions) {
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(selectedContent.get(key));
            }
            callback.copyToClipboard(text.toString());
        } else if (id == R.id.context_menu_share) {
            callback.shareOrOpenFile(selectedContent.get(pickedFileKey()), ContextualItemAction.Action.SHARE);
        } else if (id == R.id.context_menu_save) {
            callback.saveFile(selectedContent.get(pickedFileKey()));
        } else {
            return false;
        }
        mode.finish();
        return true;
    }

    /** The first picked message that is a file, else the first picked one. */
    private Integer pickedFileKey() {
        for (Integer key : selectedPositions) {
            if (selectedFiles.contains(key)) {
                return key;
            }
        }
        return selectedPositions.get(0);
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        actionMode = null;
        selectedPositions.clear();
        selectedContent.clear();
        selectedFiles.clear();
        fileSelected = false;
        for (BaseViewHolder holder : boundHolders) {
            holder.showSelected(false);
        }
    }
}
