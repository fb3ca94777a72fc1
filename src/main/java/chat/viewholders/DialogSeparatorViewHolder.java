/*
 * Holds a dialog separator row that shows only a divider line, tinted with the conversation
 * separator's color resource.
 */
package chat.viewholders;

import android.view.View;

import com.jalvador.android.youraccount.R;

import app.ui.style.ViewColors;
import viewholder.ChatViewHolder;

public class DialogSeparatorViewHolder extends ChatViewHolder {

    public View separatorLine;

    public DialogSeparatorViewHolder(View view) {
        super(view);
        separatorLine = view.findViewById(R.id.lpui_dialog_separator_line);
        // This separator shows only the tinted line, with no text.
        a.setVisibility(View.GONE);
        ViewColors.tintBackground(separatorLine, R.color.conversation_separator_text_color);
    }

    /**
     * This row shows no text, so there is nothing for this method to describe.
     */
    @Override
    public void updateContentDescription() {
    }
}
