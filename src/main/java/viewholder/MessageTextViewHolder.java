/*
 * Holds the message text view of a chat row, looked up once in the constructor. The two overrides
 * add no content description and report null as the message text.
 */
package viewholder;

import android.view.View;
import android.widget.TextView;

import com.evdedex.infra.ui.view.adapter.viewholder.BaseViewHolder;
import com.jalvador.android.youraccount.R;

public class MessageTextViewHolder extends BaseViewHolder {

    public TextView textView;

    public MessageTextViewHolder(View itemView) {
        super(itemView);
        textView =  itemView.findViewById(R.id.lpui_message_text);
    }

    @Override
    public void updateContentDescription() {
    }

    @Override
    public String getMessageText() {
        return null;
    }
}
