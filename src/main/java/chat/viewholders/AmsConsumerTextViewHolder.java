/*
 * A consumer text bubble that sets a's text color from a color resource at construction. On each
 * content-description update it passes a's current text to m().
 */
package chat.viewholders;

import android.view.View;

import com.jalvador.android.youraccount.R;

import viewholder.ChatViewHolder;

import app.ui.style.ViewColors;

public class AmsConsumerTextViewHolder extends ChatViewHolder {

    public AmsConsumerTextViewHolder(View itemView) {
        super(itemView);

        ViewColors.applyTextColor(a, R.color.conversation_controller_message_text_color);
    }

    @Override
    public void updateContentDescription() {
        m(a.getText().toString());
    }
}
