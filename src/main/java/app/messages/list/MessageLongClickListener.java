/*
 * Handles long clicks on consumer file rows and image rows in the message list. The constructor
 * overload sets the type (0 for a file holder, 1 for an image holder), and onLongClick casts the
 * stored holder back to match. Both paths read the row at the holder's current adapter position,
 * set the holder's o field, toggle selection through the adapter's item action listener, and
 * return showSelected's result.
 */
package app.messages.list;

import android.view.View;

import com.evdedex.messaging.model.FullMessageRow;

import app.account.FileRecord;
import chat.viewholders.AmsConsumerFileViewHolder;
import chat.viewholders.ImageMessageViewHolder;

public final class MessageLongClickListener implements View.OnLongClickListener {

    public final MessagesAsListAdapter owner;
    /**
     * Stored as Object so one field can hold either holder type. The type field alone decides
     * which cast is used.
     */
    public final Object holder;
    public final int type;

    public MessageLongClickListener(MessagesAsListAdapter owner, AmsConsumerFileViewHolder holder) {
        this.type = 0;
        this.owner = owner;
        this.holder = holder;
    }

    public MessageLongClickListener(MessagesAsListAdapter owner, ImageMessageViewHolder holder) {
        this.type = 1;
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public final boolean onLongClick(View view) {
        int i = this.type;
        // Any nonzero type is treated as an image holder. Only the two constructors set type, so
        // it is always 0 or 1.
        if (i != 0) {
            final MessagesAsListAdapter adapter = this.owner;
            final ImageMessageViewHolder fileViewHolder = (ImageMessageViewHolder) this.holder;
            // The position is read at click time, not bind time, so the row looked up matches what
            // the holder currently shows.
            int adapterPosition = fileViewHolder.getAdapterPosition();
            FullMessageRow item = adapter.messageModel.getItem(adapterPosition);
            FileRecord fileRecord = item.attachment;
            // Returns n's result, which tells the view whether the long click was
            // consumed.
            fileViewHolder.o = true;
            // The long timestamp is cast to int, which keeps only its low 32 bits. Two timestamps
            // that differ only above bit 31 therefore give the same selection key.
            return fileViewHolder.showSelected(adapter.itemActionListener.toggleSelection((int) item.message.timestamp, fileViewHolder, fileRecord));
        }
        final MessagesAsListAdapter adapter2 = this.owner;
        final AmsConsumerFileViewHolder fileViewHolder2 = (AmsConsumerFileViewHolder) this.holder;
        int adapterPosition2 = fileViewHolder2.getAdapterPosition();
        FullMessageRow item2 = adapter2.messageModel.getItem(adapterPosition2);
        FileRecord fileRecord2 = item2.attachment;
        // The same steps as the image branch, applied to the file holder.
        fileViewHolder2.o = true;
        return fileViewHolder2.showSelected(adapter2.itemActionListener.toggleSelection((int) item2.message.timestamp, fileViewHolder2, fileRecord2));
    }
}
