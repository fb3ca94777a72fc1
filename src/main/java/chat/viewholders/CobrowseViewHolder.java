package chat.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.jalvador.android.youraccount.R;

/**
 * A voice or video call invitation from the agent: heading, call type icon, accept and decline
 * buttons on their cards.
 */
public class CobrowseViewHolder extends ViewHolderBase {

    public CardView invitationCard;
    public CardView acceptCard;
    public CardView declineCard;
    public ImageView acceptButton;
    public ImageView declineButton;
    public ImageView callTypeIcon;
    public TextView headingText;

    public CobrowseViewHolder(View itemView) {
        super(itemView);
        invitationCard = itemView.findViewById(R.id.lpui_cobrowse_invitation_card);
        acceptCard = itemView.findViewById(R.id.lpui_cobrowse_accept_card);
        declineCard = itemView.findViewById(R.id.lpui_cobrowse_decline_card);
        acceptButton = itemView.findViewById(R.id.lpui_cobrowse_accept_button);
        declineButton = itemView.findViewById(R.id.lpui_cobrowse_decline_button);
        callTypeIcon = itemView.findViewById(R.id.lpui_cobrowse_call_type_icon);
        headingText = itemView.findViewById(R.id.lpui_cobrowse_heading);
    }

    /** The view the invitation is drawn in. */
    public View getContentView() {
        return itemView;
    }

    /** Shows or hides the invitation card. */
    public void setInvitationVisible(boolean visible) {
        invitationCard.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
