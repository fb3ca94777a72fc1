/*
 * Builds the conversation separator row; its text and its divider line take the same color
 * resource, so the two always match.
 */
package chat.viewholders;

import android.view.View;

import com.jalvador.android.youraccount.R;

import app.ui.style.ViewColors;
import viewholder.ChatViewHolder;

public class ConversationSeparatorViewHolder extends ChatViewHolder {

    public View separatorLine;

    public ConversationSeparatorViewHolder(View view) {
        super(view);
        // If the layout has no view with this id, separatorLine is left null.
        separatorLine = view.findViewById(R.id.lpui_conversation_separator_line);
        ViewColors.applyTextColor(a, R.color.conversation_separator_text_color);
        ViewColors.tintBackground(separatorLine, R.color.conversation_separator_text_color);
    }

    @Override
    public void updateContentDescription() {
        m(a.getText().toString());
    }
}
