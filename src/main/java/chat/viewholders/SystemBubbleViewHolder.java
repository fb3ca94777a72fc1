/*
 * View holder for system messages: the constructor sets the text color from the system bubble
 * resource, and updateContentDescription passes the current text to m.
 */
package chat.viewholders;

import android.view.View;

import com.jalvador.android.youraccount.R;

import app.ui.style.ViewColors;
import viewholder.ChatViewHolder;

public class SystemBubbleViewHolder extends ChatViewHolder {

    public SystemBubbleViewHolder(View view) {
        super(view);
        ViewColors.applyTextColor(a, R.color.system_bubble_text_color);
    }

    @Override
    public void updateContentDescription() {
        m(a.getText().toString());
    }
}
