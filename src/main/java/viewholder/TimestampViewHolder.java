package viewholder;

import android.view.View;
import android.widget.TextView;

import com.jalvador.android.youraccount.R;

/**
 * Abstract View Holder for a single message in the chat that contains a Timestamp View
 */
public abstract class TimestampViewHolder extends MessageViewHolder {
    /**
     * timestampText is never set by this class.
     */
    public TextView timestampView;
    public String timestampText;

    public TimestampViewHolder(View itemView) {
        super(itemView);

        // The layout must contain lpui_message_timestamp, or findViewById leaves timestampView
        // null.
        timestampView =  itemView.findViewById(R.id.lpui_message_timestamp);
    }
}
