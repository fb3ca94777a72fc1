package chat.viewholders;

import android.view.View;
import android.widget.ImageView;

import com.jalvador.android.youraccount.R;

/**
 * The agent-is-typing row: the agent's picture and an animated indicator (or an error image).
 */
public class AgentTypingViewHolder extends ViewHolderBase {

    public ImageView typingIndicator;
    public ImageView errorImage;

    public AgentTypingViewHolder(View itemView) {
        super(itemView);
        typingIndicator = itemView.findViewById(R.id.lpui_typing_indicator);
        errorImage = itemView.findViewById(R.id.lpui_message_error);
    }
}
