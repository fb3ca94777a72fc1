package viewholder;

import android.view.View;
import android.widget.TextView;

import com.jalvador.android.youraccount.R;

/**
 * Abstract View Holder for a single message in the chat that contains a Timestamp View
 */
public abstract class TimeViewHolder extends MessageViewHolder {
    public TextView timestampView;
    public String timestampText;

    public TimeViewHolder(View itemView) {
        super(itemView);

        // The layout must contain lpui_message_timestamp, or this stays null and setTimestamp
        // throws.
        timestampView = itemView.findViewById(R.id.lpui_message_timestamp);
    }

    /**
     * Stores the raw time in b, then shows the text formatted by i. timestampText keeps that same
     * text, so later reads match what is displayed.
     */
    public void setTimestamp(long timestamp) {
        this.b = timestamp;

        //Update timestamp
        String time = i(timestamp);
        timestampView.setText(time);
        timestampText = time;
    }
}
