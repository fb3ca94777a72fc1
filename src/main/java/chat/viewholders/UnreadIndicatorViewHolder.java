/*
 * Shows the unread-messages marker with its own text and background colors. applyPayload passes
 * replacement text from EXTRA_MESSAGE_TEXT to p when present, then rebuilds the description either
 * way.
 */
package chat.viewholders;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.jalvador.android.youraccount.R;

import app.ui.style.ViewColors;
import com.evdedex.messaging.model.MessagingChatMessage;
import viewholder.ChatViewHolder;

public class UnreadIndicatorViewHolder extends ChatViewHolder {

    public UnreadIndicatorViewHolder(View view) {
        super(view);
        ViewColors.applyTextColor(a, R.color.unread_indicator_bubble_text_color);
        ViewColors.tintGradientBackground(a, R.color.unread_indicator_bubble_background_color);
    }

    @Override
    public void applyPayload(Bundle bundle, MessagingChatMessage message) {
        super.applyPayload(bundle, message);
        String string = bundle.getString("EXTRA_MESSAGE_TEXT", null);
        // A null or empty text skips p, so nothing is replaced.
        if (!TextUtils.isEmpty(string)) {
            p(string);
        }
        updateContentDescription();
    }

    @Override
    public void updateContentDescription() {
        m(a.getText().toString());
    }
}
