package chat.viewholders;

import android.view.View;

/**
 * An agent's plain text bubble in the conversation list.
 */
public class AgentTextViewHolder extends ViewHolderBase {

    public AgentTextViewHolder(View itemView) {
        super(itemView);
    }
}
